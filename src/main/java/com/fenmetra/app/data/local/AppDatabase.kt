/*
 * Defines the Room database over nine tables and hands out one shared instance per process, so
 * every DAO below is reached through getInstance rather than a separately built database.
 */
package com.fenmetra.app.data.local

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(
    entities = [
        DocumentEntity::class,
        LocationEntity::class,
        DocParamEntity::class,
        ProfileEntity::class,
        ChecklistEntity::class,
        SettingsEntity::class,
        DocumentFieldValueEntity::class,
        DocumentPhotoEntity::class,
        ChecklistHistoryEntity::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun documentDao(): DocumentDao
    abstract fun locationDao(): LocationDao
    abstract fun docParamDao(): DocParamDao
    abstract fun profileDao(): ProfileDao
    abstract fun checklistDao(): ChecklistDao
    abstract fun settingsDao(): SettingsDao
    abstract fun documentFieldValueDao(): DocumentFieldValueDao
    abstract fun documentPhotoDao(): DocumentPhotoDao
    abstract fun checklistHistoryDao(): ChecklistHistoryDao

    companion object {
        @Volatile private var INSTANCE: AppDatabase? = null

        /**
         * The volatile read skips the lock once the database is built, and the second check inside
         * synchronized stops two racing threads from each opening the file. The application
         * context keeps a caller's Activity from being held. Destructive fallback drops every
         * table and its data when the version changes without a migration.
         */
        fun getInstance(context: Context): AppDatabase = INSTANCE ?: synchronized(this) {
            INSTANCE ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "fenmetra.db"
            )
                .fallbackToDestructiveMigration()
                .build()
                .also { INSTANCE = it }
        }
    }
}
