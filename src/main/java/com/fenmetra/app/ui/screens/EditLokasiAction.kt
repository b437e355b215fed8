package com.fenmetra.app.ui.screens

import android.content.Context
import androidx.compose.runtime.MutableState

/**
 * Captures value when built. editLokasiSave runs only when the returned lambda is called, reading
 * the states at that time.
 */
private fun editLokasiAction(
    value: String,
    context: Context?, onDone: () -> Unit,
    state1: MutableState<String?>,
    state2: MutableState<String?>,
    state3: MutableState<String?>,
    state4: MutableState<String?>,
    state5: MutableState<String?>,
    state6: MutableState<String?>,
    state7: MutableState<AddressSug?>,
    state8: MutableState<AddressSug?>,
    state9: MutableState<Boolean>,
): () -> Unit = { editLokasiSave(value, context, onDone, state1, state2, state3, state4, state5, state6, state7, state8, state9) }
