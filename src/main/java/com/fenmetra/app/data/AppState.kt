/*
 * A process-wide singleton keeps the app's working data in Compose snapshot lists, maps and
 * values, and mirrors it to the app database through its DAOs. init must run first: it stores the
 * application context and database, reads the onboarding flag from SharedPreferences, then on an
 * IO coroutine seeds baseline rows when no profile row exists, copies every table into the
 * observable collections via loadFromDb, and sets isReady on the main thread. Most mutators change
 * the in-memory collections at once and then launch a database write on the shared IO scope, so
 * the UI reflects a change before the write lands. JSON export and import read and write the same
 * collections, and clearAllData empties the tables and then reloads.
 */
package com.fenmetra.app.data

import android.content.Context
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.fenmetra.app.data.local.AppDatabase
import com.fenmetra.app.data.local.ChecklistEntity
import com.fenmetra.app.data.local.ChecklistHistoryEntity
import com.fenmetra.app.data.local.DocParamEntity
import com.fenmetra.app.data.local.DocumentEntity
import com.fenmetra.app.data.local.DocumentFieldValueEntity
import com.fenmetra.app.data.local.DocumentPhotoEntity
import com.fenmetra.app.data.local.LocationEntity
import com.fenmetra.app.data.local.ProfileEntity
import com.fenmetra.app.data.local.SettingsEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * A Kotlin object has one instance per process, so everything held in its fields is lost with the
 * process except what was written to the database or to SharedPreferences.
 */
object AppState {

  /**
   * One private SharedPreferences file holds both flags below; the seeded flag and the onboarding
   * flag are read and written under these keys only.
   */
  private const val PREFS = "fenmetra_prefs"
  private const val KEY_HAS_SEEDED = "has_seeded"
  private const val KEY_ONBOARDING_COMPLETE = "onboarding_complete"

  /**
   * Set only by init; as a lateinit property, reading it earlier throws, and hasSeededBefore,
   * markSeeded and completeOnboarding all read it.
   */
  lateinit var appContext: Context
    private set

  /**
   * init checks this property's initialization to detect a repeat call, so it must not be assigned
   * anywhere before init runs.
   */
  lateinit var db: AppDatabase
  /**
   * With a SupervisorJob, one failing database write does not cancel the scope or the writes
   * launched after it. Each launch is a separate coroutine on Dispatchers.IO, so writes launched
   * one after another are not ordered against each other.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  // ── Loading gate ─────────────────────────────────────────────────
  val isReady = mutableStateOf(false)

  // Persisted across launches via SharedPreferences.
  val onboardingComplete = mutableStateOf(false)

  // ── Lock screen ──────────────────────────────────────────────────
  val appLocked = mutableStateOf(true)
  /**
   * No method in this object reads or writes pinInput, pinError or appLocked; they only hold
   * values for code that observes them.
   */
  val pinInput = mutableStateOf("")
  val pinError = mutableStateOf(false)

  // `true` once sample data has been installed on this device.
  internal fun hasSeededBefore(): Boolean =
    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .getBoolean(KEY_HAS_SEEDED, false)

  /**
   * apply() writes in the background; installSampleData calls this only after seedSampleContent
   * has returned.
   */
  internal fun markSeeded() {
    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit().putBoolean(KEY_HAS_SEEDED, true).apply()
  }

  /**
   * The Compose value changes first so observers react at once; the stored flag is what init reads
   * on the next launch.
   */
  fun completeOnboarding() {
    onboardingComplete.value = true
    appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit().putBoolean(KEY_ONBOARDING_COMPLETE, true).apply()
  }

  /**
   * Everything after the guard runs once per process; the coroutine writes to the Compose state
   * only from the main thread.
   */
  fun init(context: Context) {
    // Any later call returns here, so seeding and the first load are never started twice.
    if (::db.isInitialized) return
    // The application context is kept instead of the caller's, so the singleton holds no reference
    // to a shorter-lived context.
    appContext = context.applicationContext
    db = AppDatabase.getInstance(appContext)
    onboardingComplete.value =
      appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        .getBoolean(KEY_ONBOARDING_COMPLETE, false)
    scope.launch {
      // A missing profile row marks a fresh database: baseline params, profile and settings are
      // written before the first load so loadFromDb finds them.
      if (db.profileDao().get() == null) seedBaseline()
      loadFromDb()
      // Until this runs, every collection is still empty, so isReady gates screens that need
      // loaded data.
      withContext(Dispatchers.Main) { isReady.value = true }
    }
  }

  // Default document parameters, profile and checklist settings.
  internal suspend fun seedBaseline() {
    // These are upserts, so calling seedBaseline again resets these six parameters to their
    // defaults by key without touching custom ones.
    db.docParamDao().upsertAll(
      listOf(
        DocParamEntity("expired", "Tanggal Kadaluarsa", "schedule", true, FieldType.DATE.name),
        DocParamEntity("nomor", "Nomor Dokumen", "numbers", true, FieldType.TEXT.name),
        DocParamEntity("penerbit", "Penerbit / Instansi", "business", false, FieldType.TEXT.name),
        DocParamEntity("pemilik", "Nama Pemilik", "person", true, FieldType.TEXT.name),
        DocParamEntity("nilai", "Nilai / Nominal", "payments", false, FieldType.NUMBER.name),
        DocParamEntity("catatan", "Catatan Tambahan", "notes", false, FieldType.TEXT.name)
      )
    )
    // Row id 0 is the same id that persistProfile and clearAllData write, and this row's last
    // argument becomes pin.value on load.
    db.profileDao().upsert(
      ProfileEntity(0, "Pengguna", "", "", "id", true, "light", "1234")
    )
    // Settings start as frequency "monthly", scope "all" and an empty comma-joined location list,
    // matching the initial values of the in-memory fields.
    db.settingsDao().upsert(SettingsEntity(0, "monthly", "all", ""))
  }

  // The full demo dataset.
  internal suspend fun seedSampleContent() {
    // Sample ids L1 to L3 are taken, so saveLocation's id search continues past them.
    db.locationDao().upsertAll(
      listOf(
        LocationEntity("L1", "Lemari A", "Rak 1-4 · 32 dok", "inventory_2", true),
        LocationEntity("L2", "Lemari B", "Rak 1-2 · 18 dok", "shelves", true),
        LocationEntity("L3", "Lemari C", "Rak 1-3 · 25 dok", "inventory_2", false)
      )
    )
    // now is captured once so the createdAt offsets stay ordered: D1 is 50 s older than now and D5
    // is 10 s older.
    val now = System.currentTimeMillis()
    db.documentDao().upsertAll(
      listOf(
        DocumentEntity("D1", "Sertifikat Tanah - Blok C12", "Lemari A · Rak 2 · Kotak 3", "history_edu", DocStatus.OK.name, "L1", now - 50000),
        DocumentEntity("D2", "Kontrak Sewa Ruko 2024", "Lemari A · Rak 1 · Kotak 1", "description", DocStatus.DUE.name, "L1", now - 40000),
        DocumentEntity("D3", "Faktur Pajak Q1 2026", "Lemari B · Rak 2 · Kotak 5", "receipt_long", DocStatus.OK.name, "L2", now - 30000),
        DocumentEntity("D4", "Ijazah & Transkrip - Rina", "Lemari C · Rak 1 · Kotak 2", "school", DocStatus.MISSING.name, "L3", now - 20000),
        DocumentEntity("D5", "Polis Asuransi Toko", "Lemari B · Rak 1 · Kotak 4", "folder", DocStatus.OK.name, "L2", now - 10000)
      )
    )
    // Due dates relative to seeding: D4 is due now, D2 in 1 day, D5 in 3 days, D1 in 20 days, and
    // D3 gets no check. Read later with dueSoon(3), D2's 86,400,000 ms minus a few ms truncates to
    // 0 days and D5 to 2, so D4, D2 and D5 show and D1 does not.
    db.checklistDao().upsertAll(
      listOf(
        ChecklistEntity("D1", "Sertifikat Tanah - Blok C12", "Lemari A · Rak 2 · Kotak 3", CheckStatus.PENDING.name, now + 20L * 24 * 60 * 60 * 1000),
        ChecklistEntity("D2", "Kontrak Sewa Ruko 2024", "Lemari A · Rak 1 · Kotak 1", CheckStatus.PENDING.name, now + 1L * 24 * 60 * 60 * 1000),
        ChecklistEntity("D4", "Ijazah & Transkrip - Rina", "Lemari C · Rak 1 · Kotak 2", CheckStatus.PENDING.name, now),
        ChecklistEntity("D5", "Polis Asuransi Toko", "Lemari B · Rak 1 · Kotak 4", CheckStatus.PENDING.name, now + 3L * 24 * 60 * 60 * 1000)
      )
    )
  }

  // Installs the demo dataset and marks this install as seeded.
  fun installSampleData() {
    // Order matters: the sample rows are written, the flag is set, and only then is the database
    // copied back into memory. This method does not itself check hasSeededBefore.
    scope.launch {
      seedSampleContent()
      markSeeded()
      loadFromDb()
    }
  }

  /**
   * All nine tables are read on the caller's dispatcher (IO when launched from scope), and only
   * the in-memory swap runs on Main. init, installSampleData, reload and clearAllData all end with
   * this.
   */
  internal suspend fun loadFromDb() {
    val locs = db.locationDao().getAll()
    val docs = db.documentDao().getAll()
    val checks = db.checklistDao().getAll()
    val params = db.docParamDao().getAll()
    val prof = db.profileDao().get()
    val settings = db.settingsDao().get()
    val photos = db.documentPhotoDao().getAll()
    val history = db.checklistHistoryDao().getAll()
    val fieldVals = db.documentFieldValueDao().getAll()

    // Replace the in-memory state with the database contents.
    withContext(Dispatchers.Main) {
      locations.clear()
      lockStates.clear()
      // The lock flag is kept apart from LocationItem, in lockStates keyed by location id.
      locs.forEach { e ->
        locations.add(LocationItem(e.id, e.name, e.sub, e.icon, e.pin, e.address, e.contactPhone, e.picName, e.gpsLat, e.gpsLng))
        lockStates[e.id] = e.locked
      }

      documents.clear()
      documents.addAll(
        docs.map { DocumentItem(it.id, it.name, it.loc, it.icon, DocStatus.valueOf(it.status), it.locationId, it.createdAt) }
      )

      checklist.clear()
      checklistStatus.clear()
      checks.forEach { e ->
        checklist.add(ChecklistEntry(e.docId, e.name, e.loc, e.dueDate))
        // Status is keyed by docId, so if two rows share a docId the later one wins in this map
        // while both entries stay in checklist.
        checklistStatus[e.docId] = CheckStatus.valueOf(e.status)
      }

      docParams.clear()
      docParams.addAll(params.map { DocParam(it.key, it.label, it.icon, it.active, FieldType.valueOf(it.type)) })

      // Without a profile row, profile and pin keep whatever values they already had.
      prof?.let {
        profile.value = ProfileData(it.name, it.email, it.phone, it.language, it.notif, it.theme)
        pin.value = it.pin
      }

      settings?.let {
        checklistFrequency.value = it.checklistFrequency
        checklistScope.value = it.checklistScope
        checklistSelectedLocations.clear()
        // The stored list is comma-joined: "L1,L3" becomes [L1, L3], and "" splits to [""], which
        // the blank filter turns into an empty list.
        checklistSelectedLocations.addAll(it.checklistSelectedLocations.split(",").filter { id -> id.isNotBlank() })
      }

      photosByDoc.clear()
      // Only documents with at least one photo get a map entry; photosFor returns an empty list
      // for the rest.
      photos.groupBy { it.docId }.forEach { (docId, rows) ->
        photosByDoc[docId] = mutableStateListOf<PhotoRef>().apply {
          addAll(rows.map { PhotoRef(it.id, it.docId, it.uri, it.type, it.addedAt) })
        }
      }

      checklistHistory.clear()
      history.groupBy { it.docId }.forEach { (docId, rows) ->
        checklistHistory[docId] = mutableStateListOf<ChecklistHistoryEntry>().apply {
          // History is sorted newest first, the same order completeChecklistItem keeps by
          // inserting at index 0.
          addAll(rows.sortedByDescending { it.checkedAt }.map { ChecklistHistoryEntry(it.docId, CheckStatus.valueOf(it.status), it.checkedAt) })
        }
      }

      fieldValuesByDoc.clear()
      fieldVals.groupBy { it.docId }.forEach { (docId, rows) ->
        fieldValuesByDoc[docId] = mutableStateMapOf<String, String>().apply {
          // If two rows share a paramKey for a document, the later row's value overwrites the
          // earlier.
          rows.forEach { put(it.paramKey, it.value) }
        }
      }
    }
  }

  /**
   * Because this suspends and switches to Main itself, it can be called from any coroutine.
   */
  suspend fun reload() = loadFromDb()

  // ── Locations ────────────────────────────────────────────────────
  val locations = mutableStateListOf<LocationItem>()
  /**
   * A location id absent from this map is treated as locked (true) by toggleLock,
   * updateLocationDetails and exportDataJson.
   */
  val lockStates = mutableStateMapOf<String, Boolean>()

  fun toggleLock(id: String) {
    // An unknown id counts as locked, so the first toggle of it stores false.
    val cur = lockStates[id] ?: true
    lockStates[id] = !cur
    // The value written is the same one just set in memory; the database is updated after the UI
    // already shows it.
    scope.launch { db.locationDao().updateLocked(id, !cur) }
  }

  // ── Documents ────────────────────────────────────────────────────
  val documents = mutableStateListOf<DocumentItem>()

  // ── Checklist ────────────────────────────────────────────────────
  val checklist = mutableStateListOf<ChecklistEntry>()
  /**
   * Status lives in this map, keyed by docId, separate from the ChecklistEntry list.
   */
  val checklistStatus = mutableStateMapOf<String, CheckStatus>()

  /**
   * Each document's list is a snapshot list so screens observing one document's history recompose
   * when an entry is added.
   */
  val checklistHistory = mutableStateMapOf<String, SnapshotStateList<ChecklistHistoryEntry>>()

  /**
   * Only the status changes; no history entry is recorded and the due date is left alone.
   */
  fun setChecklistStatus(docId: String, status: CheckStatus) {
    checklistStatus[docId] = status
    scope.launch { db.checklistDao().updateStatus(docId, status.name) }
  }

  /**
   * The current status is logged to history and the due date moves forward; the status itself is
   * not reset. A docId with no checklist entry does nothing.
   */
  fun completeChecklistItem(docId: String) {
    val idx = checklist.indexOfFirst { it.docId == docId }
    if (idx >= 0) {

      val cur = checklistStatus[docId] ?: CheckStatus.PENDING
      val now = System.currentTimeMillis()
      val entry = ChecklistHistoryEntry(docId, cur, now)
      // Documents without any history yet get their list created here.
      val list = checklistHistory.getOrPut(docId) { mutableStateListOf() }
      list.add(0, entry)
      scope.launch { db.checklistHistoryDao().insert(ChecklistHistoryEntity(docId = docId, status = cur.name, checkedAt = now)) }

      // The new due date counts from completion time, not from the old due date. Example with
      // "monthly": completing at t gives t + 2,592,000,000 ms, whether the check was early or
      // overdue.
      val newDue = now + checkPeriodMs()
      checklist[idx] = checklist[idx].copy(dueDate = newDue)
      scope.launch { db.checklistDao().updateDueDate(docId, newDue) }
    }
  }

  // One check period in ms. Any frequency other than "weekly", including an unknown string, falls
  // back to 30 days.
  private fun checkPeriodMs(): Long {
    val daysToAdd = if (checklistFrequency.value == "weekly") 7 else 30
    // Converting to Long before multiplying is needed because 30 days is 2,592,000,000 ms, above
    // Int.MAX_VALUE (2,147,483,647).
    return daysToAdd.toLong() * 24L * 60 * 60 * 1000
  }

  /**
   * When the document has history, the live snapshot list itself is returned.
   */
  fun historyFor(docId: String): List<ChecklistHistoryEntry> = checklistHistory[docId] ?: emptyList()

  // With scope "custom", only the checks of documents in the chosen locations count.
  val checklistInScope: List<ChecklistEntry>
    get() = if (checklistScope.value != "custom") checklist
    else checklist.filter { e -> documents.any { it.id == e.docId && it.locationId in checklistSelectedLocations } }

  // ── Notification logic ───────────────────────────────────────────
  // Entries due within `withinDays` days (overdue included), soonest first.
  fun dueSoon(withinDays: Int = 3): List<Pair<ChecklistEntry, Int>> {
    // Day counts use integer division, which truncates toward zero: due in 1.9 days gives 1,
    // overdue by 0.5 days gives 0, and overdue by 2.5 days gives -2. With a non-negative
    // withinDays, every overdue entry passes the filter, and ascending order puts the most overdue
    // first.
    val now = System.currentTimeMillis()
    return checklistInScope
      .map { e -> e to ((e.dueDate - now) / (1000L * 60 * 60 * 24)).toInt() }
      .filter { (_, days) -> days <= withinDays }
      .sortedBy { (_, days) -> days }
  }

  // ── Parameters ───────────────────────────────────────────────────
  val docParams = mutableStateListOf<DocParam>()

  /**
   * An unknown key is ignored; the whole parameter row is rewritten with the flipped active flag.
   */
  fun toggleDocParam(key: String) {
    val idx = docParams.indexOfFirst { it.key == key }
    if (idx >= 0) {
      val updated = docParams[idx].copy(active = !docParams[idx].active)
      docParams[idx] = updated
      scope.launch {
        db.docParamDao().upsertAll(listOf(DocParamEntity(key, updated.label, updated.icon, updated.active, updated.type.name)))
      }
    }
  }

  fun addDocParam(label: String, icon: String = "notes", type: FieldType = FieldType.TEXT): DocParam {
    // The "custom_" prefix keeps generated keys apart from the six seeded keys.
    val key = "custom_${System.currentTimeMillis()}"
    // A blank label gets a default name; new parameters always start active.
    val param = DocParam(key = key, label = label.ifBlank { "Field Baru" }, icon = icon, active = true, type = type)
    docParams.add(param)
    scope.launch {
      db.docParamDao().upsertAll(listOf(DocParamEntity(key, param.label, param.icon, param.active, param.type.name)))
    }
    // The caller receives the parameter, including its generated key, without waiting for the
    // write.
    return param
  }

  fun updateDocParam(key: String, label: String, icon: String, type: FieldType) {
    val idx = docParams.indexOfFirst { it.key == key }
    if (idx >= 0) {
      // Only the label falls back to the old value when blank; icon and type always take the
      // arguments.
      docParams[idx] = docParams[idx].copy(label = label.ifBlank { docParams[idx].label }, icon = icon, type = type)
      val updated = docParams[idx]
      scope.launch {
        // The stored active flag is taken from the current entry, so updating a parameter never
        // changes whether it is active.
        db.docParamDao().upsertAll(listOf(DocParamEntity(key, updated.label, icon, updated.active, type.name)))
      }
    }
  }

  /**
   * Removing a parameter also drops its value from every document, both in memory and in the
   * database; an unknown key does nothing.
   */
  fun deleteDocParam(key: String) {
    val idx = docParams.indexOfFirst { it.key == key }
    if (idx >= 0) {
      docParams.removeAt(idx)
      fieldValuesByDoc.values.forEach { it.remove(key) }
      scope.launch {
        db.docParamDao().delete(key)
        db.documentFieldValueDao().deleteForParam(key)
      }
    }
  }

  // ── Profile ──────────────────────────────────────────────────────
  val profile = mutableStateOf(ProfileData())
  /**
   * This value applies only until loadFromDb copies the profile row's pin over it.
   */
  val pin = mutableStateOf("1234")

  /**
   * The profile row also stores the PIN, so the current pin is written along with the new profile.
   */
  fun updateProfile(update: (ProfileData) -> ProfileData) {
    val newProfile = update(profile.value)
    profile.value = newProfile
    persistProfile(newProfile, pin.value)
  }

  /**
   * Likewise, the current profile is written along with the new PIN.
   */
  fun changePin(newPin: String) {
    pin.value = newPin
    persistProfile(profile.value, newPin)
  }

  /**
   * The whole row is written with id 0, so profile fields and PIN are always persisted together.
   */
  private fun persistProfile(p: ProfileData, pinValue: String) {
    scope.launch {
      db.profileDao().upsert(
        ProfileEntity(0, p.name, p.email, p.phone, p.language, p.notif, p.theme, pinValue)
      )
    }
  }

  // ── Location detail + Add document ────────────────────────────
  fun saveLocation(
    name: String, sub: String, icon: String,
    pin: String = "", address: String = "", contactPhone: String = "",
    picName: String = "", gpsLat: Double? = null, gpsLng: Double? = null,
  ) {
    // First free "L<n>" id, so ids stay unique after a location was deleted.
    var n = locations.size + 1
    // Example: with L1 and L3 present (L2 deleted), n starts at 3, L3 is taken, so the new id is
    // L4.
    while (locations.any { it.id == "L$n" }) n++
    val id = "L$n"
    val item = LocationItem(id, name.ifBlank { "Lokasi Baru" }, sub, icon, pin, address, contactPhone, picName, gpsLat, gpsLng)
    locations.add(item)
    // New locations start locked, both here and in the stored row.
    lockStates[id] = true
    scope.launch {
      db.locationDao().upsertAll(
        listOf(LocationEntity(id, item.name, item.sub, item.icon, true, pin, address, contactPhone, picName, gpsLat, gpsLng))
      )
    }
  }

  fun updateLocationDetails(
    id: String, name: String, sub: String, icon: String,
    pin: String = "", address: String = "", contactPhone: String = "",
    picName: String = "", gpsLat: Double? = null, gpsLng: Double? = null,
  ) {
    val idx = locations.indexOfFirst { it.id == id }
    // An unknown id is ignored without any signal to the caller.
    if (idx < 0) return
    // The item is rebuilt in full: only a blank name keeps the old value, so arguments the caller
    // leaves at their defaults clear pin, address, contact, picName and GPS.
    locations[idx] = LocationItem(
      id = id,
      name = name.ifBlank { locations[idx].name },
      sub = sub,
      icon = icon,
      pin = pin,
      address = address,
      contactPhone = contactPhone,
      picName = picName,
      gpsLat = gpsLat,
      gpsLng = gpsLng,
    )
    val updated = locations[idx]
    // The lock flag is not part of LocationItem, so it is read from lockStates to keep the stored
    // flag unchanged.
    val locked = lockStates[id] ?: true
    scope.launch {
      db.locationDao().upsertAll(
        listOf(LocationEntity(id, updated.name, sub, icon, locked, pin, address, contactPhone, picName, gpsLat, gpsLng))
      )
    }
  }

  /**
   * Returns false and changes nothing when any document still points at the location or the id is
   * unknown. On success the id is also dropped from the custom checklist scope, and the settings
   * are saved.
   */
  fun deleteLocation(id: String): Boolean {
    if (documents.any { it.locationId == id }) return false
    val idx = locations.indexOfFirst { it.id == id }
    if (idx < 0) return false
    locations.removeAt(idx)
    lockStates.remove(id)
    checklistSelectedLocations.remove(id)
    persistSettings()
    scope.launch { db.locationDao().delete(id) }
    return true
  }

  /**
   * Nothing happens if either the target location or the document is unknown.
   */
  fun moveDocument(docId: String, newLemariId: String, newSub: String) {
    val lem = locations.find { it.id == newLemariId } ?: return
    val idx = documents.indexOfFirst { it.id == docId }
    if (idx >= 0) {
      // Example: target name "Lemari B" with newSub "Rak 1 · Kotak 4" gives "Lemari B · Rak 1 ·
      // Kotak 4".
      val newLoc = "${lem.name} · $newSub"
      documents[idx] = documents[idx].copy(loc = newLoc, locationId = newLemariId)
      // The document's check moves with it.
      val c = checklist.indexOfFirst { it.docId == docId }
      if (c >= 0) checklist[c] = checklist[c].copy(loc = newLoc)
      scope.launch {
        // Both updates run in one coroutine, the document row first and then its checklist row.
        db.documentDao().updateLocationAndId(docId, newLoc, newLemariId)
        db.checklistDao().updateLoc(docId, newLoc)
      }
    }
  }

  // Non-blank entries of `extraValues` are stored as field values of the new document.
  fun addDocument(
    name: String, loc: String, locationId: String,
    icon: String = "description",
    extraValues: Map<String, String> = emptyMap(),
  ): DocumentItem {
    // The id comes from the current count: with five documents the new one is "D6".
    val id = "D${documents.size + 1}"
    val now = System.currentTimeMillis()
    val doc = DocumentItem(id, name.ifBlank { "Dokumen Baru" }, loc, icon, DocStatus.OK, locationId, now)
    // Inserted at the front in memory; after a reload its position follows the order the DAO
    // returns.
    documents.add(0, doc)
    // Empty per-document containers are created so screens get live collections to observe from
    // the start.
    photosByDoc[id] = mutableStateListOf()
    checklistHistory[id] = mutableStateListOf()
    fieldValuesByDoc[id] = mutableStateMapOf()
    // Its check falls due one check period after it is added, as after each completed check.
    val due = now + checkPeriodMs()
    checklist.add(ChecklistEntry(id, doc.name, loc, due))
    checklistStatus[id] = CheckStatus.PENDING
    scope.launch {
      db.documentDao().upsertAll(
        listOf(DocumentEntity(id, doc.name, doc.loc, doc.icon, doc.status.name, doc.locationId, now))
      )
      db.checklistDao().upsertAll(listOf(ChecklistEntity(id, doc.name, loc, CheckStatus.PENDING.name, due)))
    }
    // Each setFieldValue launches its own write, separate from the document insert above.
    extraValues.forEach { (paramKey, value) ->
      if (value.isNotBlank()) setFieldValue(id, paramKey, value)
    }
    return doc
  }

  // ── Photos ───────────────────────────────────────────────────────
  val photosByDoc = mutableStateMapOf<String, SnapshotStateList<PhotoRef>>()

  /**
   * The photo shows at once with a placeholder id; after the insert, the id of the last stored row
   * for this document, as returned by getAll, replaces the placeholder.
   */
  fun addPhoto(docId: String, uri: String, type: String) {
    val list = photosByDoc.getOrPut(docId) { mutableStateListOf() }
    val now = System.currentTimeMillis()
    // -1 marks a reference that does not yet carry the stored row's id.
    val ref = PhotoRef(-1L, docId, uri, type, now)
    list.add(ref)
    scope.launch {
      db.documentPhotoDao().insert(DocumentPhotoEntity(docId = docId, uri = uri, type = type, addedAt = now))
      val saved = db.documentPhotoDao().getAll()
      val matching = saved.findLast { it.docId == docId }
      if (matching != null) {
        // Matching on uri and the placeholder id leaves references that already have a real id
        // untouched.
        val i = list.indexOfFirst { it.uri == uri && it.id == -1L }
        if (i >= 0) list[i] = ref.copy(id = matching.id)
      }
    }
  }

  /**
   * A null type returns every photo of the document.
   */
  fun photosFor(docId: String, type: String? = null): List<PhotoRef> {
    val all = photosByDoc[docId] ?: emptyList()
    return if (type != null) all.filter { it.type == type } else all
  }

  // ── Field values ─────────────────────────────────────────────────
  val fieldValuesByDoc = mutableStateMapOf<String, SnapshotStateMap<String, String>>()

  /**
   * Documents without a value map get one here; the database write is an upsert of this single
   * value.
   */
  fun setFieldValue(docId: String, paramKey: String, value: String) {
    val map = fieldValuesByDoc.getOrPut(docId) { mutableStateMapOf() }
    map[paramKey] = value
    scope.launch {
      db.documentFieldValueDao().upsert(DocumentFieldValueEntity(docId, paramKey, value))
    }
  }

  /**
   * An unknown document or parameter yields an empty string.
   */
  fun fieldValue(docId: String, paramKey: String): String = fieldValuesByDoc[docId]?.get(paramKey) ?: ""

  // ── FAQ ──────────────────────────────────────────────────────────
  private val faqListId = listOf(
    FaqEntry(
      "Bagaimana cara menambah dokumen baru?",
      "Buka menu Lokasi, lalu tekan tombol + di pojok kanan bawah. Isi nama dokumen, pilih ikon, lokasi penyimpanan, dan simpan.",
    ),
    FaqEntry(
      "Bagaimana cara mencari dokumen?",
      "Gunakan search bar di Beranda (di atas ringkasan statistik). Sambil mengetik, akan muncul saran dokumen yang cocok — atau tekan ikon pencarian untuk melihat semua hasil di halaman tersendiri.",
    ),
    FaqEntry(
      "Apa itu ikon lonceng di Beranda?",
      "Ikon lonceng membuka halaman Notifikasi, berisi daftar dokumen yang jadwal pengecekannya sudah dekat (dalam 3 hari ke depan) atau sudah terlambat.",
    ),
    FaqEntry(
      "Bagaimana cara melihat riwayat pengecekan sebuah dokumen?",
      "Buka Detail Dokumen, lalu tekan ikon checklist di pojok kanan atas header untuk membuka Riwayat Pengecekan dokumen tersebut.",
    ),
    FaqEntry(
      "Di mana pengaturan checklist dan parameter dokumen?",
      "Buka menu Lokasi, tekan ikon gear di pojok kanan atas. Ada 2 tab: Parameter (field kustom per dokumen) dan Checklist (frekuensi & cakupan lokasi audit).",
    ),
    FaqEntry(
      "Bagaimana cara memindahkan dokumen ke lokasi lain?",
      "Buka Detail Dokumen, tekan tombol \"Pindah Lokasi Dokumen\", lalu pilih lokasi baru.",
    ),
    FaqEntry(
      "Apakah saya bisa mengekspor dan mengimpor data?",
      "Bisa. Buka Profil > Ekspor Data untuk menyimpan seluruh data sebagai file, atau Impor Data untuk memulihkan dari file yang pernah diekspor sebelumnya.",
    ),
    FaqEntry(
      "Bagaimana jika lupa PIN?",
      "Saat ini belum ada pemulihan PIN otomatis — hubungi Bantuan atau gunakan \"Hapus Data\" di Profil kalau perlu mulai ulang dari awal (semua data akan terhapus).",
    ),
  )

  private val faqListEn = listOf(
    FaqEntry(
      "How do I add a new document?",
      "Open the Lokasi menu, then tap the + button in the bottom-right corner. Fill in the document name, pick an icon, choose a storage location, and save.",
    ),
    FaqEntry(
      "How do I search for a document?",
      "Use the search bar on Beranda (above the stats summary). As you type, matching document suggestions appear — or tap the search icon to see all results on their own page.",
    ),
    FaqEntry(
      "What's the bell icon on Beranda for?",
      "The bell icon opens the Notifications page, listing documents whose check schedule is coming up soon (within 3 days) or already overdue.",
    ),
    FaqEntry(
      "How do I see a document's check history?",
      "Open the document's detail screen, then tap the checklist icon in the top-right of the header to open its Check History.",
    ),
    FaqEntry(
      "Where are checklist and document parameter settings?",
      "Open the Lokasi menu, tap the gear icon top-right. There are 2 tabs: Parameter (custom per-document fields) and Checklist (audit frequency & location scope).",
    ),
    FaqEntry(
      "How do I move a document to another location?",
      "Open the document detail screen, tap \"Pindah Lokasi Dokumen\" (Move Document Location), then pick a new location.",
    ),
    FaqEntry(
      "Can I export and import my data?",
      "Yes. Go to Profil > Export Data to save all your data as a file, or Import Data to restore from a previously exported file.",
    ),
    FaqEntry(
      "What if I forget my PIN?",
      "There's no automatic PIN recovery yet — contact Support, or use \"Delete Data\" in Profil if you need to start fresh (this erases everything).",
    ),
  )

  /**
   * Only the exact language "en" selects faqListEn; any other value gives faqListId.
   */
  val faqList: List<FaqEntry>
    get() = if (profile.value.language == "en") faqListEn else faqListId

  // ── Checklist notification settings ─────────────────────────────
  val checklistFrequency = mutableStateOf("monthly")
  /**
   * checklistInScope only tests for "custom"; any other value counts as all locations.
   */
  val checklistScope = mutableStateOf("all")
  /**
   * Holds location ids; persistSettings stores them comma-joined.
   */
  val checklistSelectedLocations = mutableStateListOf<String>()

  // ── Pemindahan session ───────────────────────────────────────────
  val pindahSelectedLemari = mutableStateOf("L1")

  /**
   * Any string is stored, but checkPeriodMs only tells "weekly" apart from everything else.
   */
  fun setChecklistFrequency(freq: String) {
    checklistFrequency.value = freq
    persistSettings()
  }

  fun setChecklistScope(newScope: String) {
    checklistScope.value = newScope
    persistSettings()
  }

  /**
   * The id is added if it is absent and removed if it is present; the settings row is then
   * rewritten.
   */
  fun toggleChecklistSelectedLocation(id: String) {
    if (checklistSelectedLocations.contains(id)) checklistSelectedLocations.remove(id)
    else checklistSelectedLocations.add(id)
    persistSettings()
  }

  /**
   * The row is built from current values when the coroutine runs, and always under id 0.
   */
  private fun persistSettings() {
    scope.launch {
      db.settingsDao().upsert(
        SettingsEntity(0, checklistFrequency.value, checklistScope.value, checklistSelectedLocations.joinToString(","))
      )
    }
  }

  // ── Export / Import (JSON) ───────────────────────────────────────
  // Round-trips locations, documents, document parameters, checklist
  // status and per-document field values. Photos and checklist history
  // are not included.
  data class ImportSummary(
    val locations: Int,
    val documents: Int,
    val checklistEntries: Int,
  )

  /**
   * Reads only the in-memory collections, so it reflects changes whose writes have not landed yet.
   * The output is marked version 1.
   */
  fun exportDataJson(): String {
    val root = JSONObject()
    root.put("version", 1)
    root.put("exportedAt", System.currentTimeMillis())

    val locs = JSONArray()
    locations.forEach { l ->
      locs.put(
        JSONObject().apply {
          put("id", l.id)
          put("name", l.name)
          put("sub", l.sub)
          put("icon", l.icon)
          // Locations without a lockStates entry are exported as locked, the same default import
          // uses.
          put("locked", lockStates[l.id] ?: true)
          put("pin", l.pin)
          put("address", l.address)
          put("contactPhone", l.contactPhone)
          put("picName", l.picName)
          // The GPS keys are left out when null, and importDataJson reads a missing key back as
          // null.
          l.gpsLat?.let { put("gpsLat", it) }
          l.gpsLng?.let { put("gpsLng", it) }
        }
      )
    }
    root.put("locations", locs)

    val docs = JSONArray()
    documents.forEach { d ->
      docs.put(
        JSONObject().apply {
          put("id", d.id)
          put("name", d.name)
          put("loc", d.loc)
          put("icon", d.icon)
          put("status", d.status.name)
          put("locationId", d.locationId)
          put("createdAt", d.createdAt)
        }
      )
    }
    root.put("documents", docs)

    val params = JSONArray()
    docParams.forEach { p ->
      params.put(
        JSONObject().apply {
          put("key", p.key)
          put("label", p.label)
          put("icon", p.icon)
          put("active", p.active)
          put("type", p.type.name)
        }
      )
    }
    root.put("docParams", params)

    val checks = JSONArray()
    checklist.forEach { c ->
      val status = checklistStatus[c.docId] ?: CheckStatus.PENDING
      checks.put(
        JSONObject().apply {
          put("docId", c.docId)
          put("name", c.name)
          put("loc", c.loc)
          put("status", status.name)
          put("dueDate", c.dueDate)
        }
      )
    }
    root.put("checklist", checks)

    val fieldVals = JSONArray()
    fieldValuesByDoc.forEach { (docId, vals) ->
      vals.forEach { (paramKey, value) ->
        if (value.isNotBlank()) {
          fieldVals.put(
            JSONObject().apply {
              put("docId", docId)
              put("paramKey", paramKey)
              put("value", value)
            }
          )
        }
      }
    }
    root.put("fieldValues", fieldVals)

    /**
     * Indented by two spaces per level.
     */
    return root.toString(2)
  }

  // Returns null if the JSON can't be parsed, lacks locations/documents,
  // or contains an invalid record. Entries with matching ids are
  // overwritten (insert-or-update); nothing outside the file is deleted.
  suspend fun importDataJson(json: String): ImportSummary? {
    try {
      val root = JSONObject(json)
      // Only locations and documents are required; docParams, checklist and fieldValues may be
      // absent.
      if (!root.has("locations") || !root.has("documents")) return null

      // Every record is parsed into these local lists before anything is applied, so a malformed
      // record returns null with memory and database untouched.
      val newLocations = mutableListOf<LocationItem>()
      val newLockStates = mutableMapOf<String, Boolean>()

      val locsArr = root.getJSONArray("locations")
      for (i in 0 until locsArr.length()) {
        val o = locsArr.getJSONObject(i)
        newLocations.add(
          LocationItem(
            id = o.getString("id"),
            name = o.getString("name"),
            sub = o.getString("sub"),
            icon = o.getString("icon"),
            pin = o.optString("pin", ""),
            address = o.optString("address", ""),
            contactPhone = o.optString("contactPhone", ""),
            picName = o.optString("picName", ""),
            gpsLat = if (o.has("gpsLat")) o.optDouble("gpsLat") else null,
            gpsLng = if (o.has("gpsLng")) o.optDouble("gpsLng") else null,
          )
        )
        // A missing locked flag imports as locked.
        newLockStates[o.getString("id")] = o.optBoolean("locked", true)
      }

      val newDocuments = mutableListOf<DocumentItem>()
      val docsArr = root.getJSONArray("documents")
      for (i in 0 until docsArr.length()) {
        val o = docsArr.getJSONObject(i)
        newDocuments.add(
          DocumentItem(
            id = o.getString("id"),
            name = o.getString("name"),
            loc = o.getString("loc"),
            icon = o.getString("icon"),
            status = DocStatus.valueOf(o.getString("status")),
            locationId = o.getString("locationId"),
            createdAt = o.optLong("createdAt", System.currentTimeMillis()),
          )
        )
      }

      val newDocParams = mutableListOf<DocParam>()
      if (root.has("docParams")) {
        val paramsArr = root.getJSONArray("docParams")
        for (i in 0 until paramsArr.length()) {
          val o = paramsArr.getJSONObject(i)
          newDocParams.add(
            DocParam(
              key = o.getString("key"),
              label = o.getString("label"),
              icon = o.getString("icon"),
              active = o.optBoolean("active", true),
              type = FieldType.valueOf(o.optString("type", FieldType.TEXT.name)),
            )
          )
        }
      }

      val newChecklist = mutableListOf<ChecklistEntry>()
      val newChecklistStatus = mutableMapOf<String, CheckStatus>()
      if (root.has("checklist")) {
        val checksArr = root.getJSONArray("checklist")
        for (i in 0 until checksArr.length()) {
          val o = checksArr.getJSONObject(i)
          val docId = o.getString("docId")
          newChecklist.add(
            ChecklistEntry(
              docId = docId,
              name = o.getString("name"),
              loc = o.getString("loc"),
              dueDate = o.optLong("dueDate", System.currentTimeMillis()),
            )
          )
          // A missing status imports as PENDING; an unknown one throws.
          newChecklistStatus[docId] = CheckStatus.valueOf(o.optString("status", CheckStatus.PENDING.name))
        }
      }

      val newFieldValues = mutableListOf<Triple<String, String, String>>()
      if (root.has("fieldValues")) {
        val fvArr = root.getJSONArray("fieldValues")
        for (i in 0 until fvArr.length()) {
          val o = fvArr.getJSONObject(i)
          // All three fields are required; one missing key fails the whole import.
          newFieldValues.add(Triple(o.getString("docId"), o.getString("paramKey"), o.getString("value")))
        }
      }

      // Apply in-memory first, then persist — same "optimistic local
      // state, write-through to DB" pattern as every other mutation here.
      withContext(Dispatchers.Main) {
        // Matching ids are replaced in place and keep their position; new ones are appended at the
        // end.
        newLocations.forEach { l ->
          val i = locations.indexOfFirst { it.id == l.id }
          if (i >= 0) locations[i] = l else locations.add(l)
        }
        // Imported flags overwrite existing ones; locations not in the file keep theirs.
        lockStates.putAll(newLockStates)
        newDocuments.forEach { d ->
          val i = documents.indexOfFirst { it.id == d.id }
          if (i >= 0) documents[i] = d else documents.add(d)
        }
        newDocParams.forEach { p ->
          val i = docParams.indexOfFirst { it.key == p.key }
          if (i >= 0) docParams[i] = p else docParams.add(p)
        }
        newChecklist.forEach { c ->
          val i = checklist.indexOfFirst { it.docId == c.docId }
          if (i >= 0) checklist[i] = c else checklist.add(c)
        }
        checklistStatus.putAll(newChecklistStatus)
        // Values merge per key: other parameters of the same document keep their values.
        newFieldValues.forEach { (docId, paramKey, value) ->
          fieldValuesByDoc.getOrPut(docId) { mutableStateMapOf() }[paramKey] = value
        }
      }

      // These writes run in the caller's coroutine after the Main block. If one throws, the
      // function returns null even though memory was already updated.
      db.locationDao().upsertAll(
        newLocations.map {
          LocationEntity(
            it.id, it.name, it.sub, it.icon, newLockStates[it.id] ?: true,
            it.pin, it.address, it.contactPhone, it.picName, it.gpsLat, it.gpsLng
          )
        }
      )
      db.documentDao().upsertAll(
        newDocuments.map { DocumentEntity(it.id, it.name, it.loc, it.icon, it.status.name, it.locationId, it.createdAt) }
      )
      db.docParamDao().upsertAll(
        newDocParams.map { DocParamEntity(it.key, it.label, it.icon, it.active, it.type.name) }
      )
      db.checklistDao().upsertAll(
        newChecklist.map { c ->
          val s = newChecklistStatus[c.docId] ?: CheckStatus.PENDING
          ChecklistEntity(c.docId, c.name, c.loc, s.name, c.dueDate)
        }
      )
      db.documentFieldValueDao().upsertAll(
        newFieldValues.map { (docId, paramKey, value) -> DocumentFieldValueEntity(docId, paramKey, value) }
      )

      // Counts are the records in the file, including ones that replaced existing entries.
      return ImportSummary(newLocations.size, newDocuments.size, newChecklist.size)
    } catch (_: Exception) {
      return null
    }
  }

  // ── Data Management ──────────────────────────────────────────────
  fun clearAllData() {
    // Rows are removed table by table through each DAO. Only profile and settings are rewritten
    // with defaults; document parameters are not re-seeded here, and neither SharedPreferences
    // flag is reset.
    scope.launch {
      // deleteForParam removes every row for that key, so later iterations for the same key find
      // nothing left to delete.
      db.documentFieldValueDao().getAll().forEach { db.documentFieldValueDao().deleteForParam(it.paramKey) }
      db.documentPhotoDao().getAll().forEach { db.documentPhotoDao().delete(it.id) }
      db.checklistHistoryDao().getAll().forEach { db.checklistHistoryDao().deleteForDoc(it.docId) }
      db.checklistDao().getAll().forEach { db.checklistDao().delete(it.docId) }
      db.documentDao().getAll().forEach { db.documentDao().deleteById(it.id) }
      db.locationDao().getAll().forEach { db.locationDao().delete(it.id) }
      db.docParamDao().getAll().forEach { db.docParamDao().delete(it.key) }
      db.profileDao().upsert(ProfileEntity(0, "Pengguna", "", "", "id", true, "light", "1234"))
      db.settingsDao().upsert(SettingsEntity(0, "monthly", "all", ""))
      // Reloading empties the in-memory collections to match the emptied tables and restores the
      // default profile and settings.
      loadFromDb()
    }
  }
}
