/*
 * Saves label, icon and type, with the type stored as its enum name, so TEXT becomes "TEXT".
 */
package com.fenmetra.app.data

suspend fun updateDocParam(key: String, finalLabel: String, icon: String, type: FieldType) = AppState.db.docParamDao()
        .updateDetails(key, finalLabel, icon, type.name)
