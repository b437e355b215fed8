package com.fenmetra.app.data

suspend fun deleteDocParamAndValues(key: String) {
        // Two separate calls: if the second throws, the param is already deleted.
        AppState.db.docParamDao().delete(key)
        // Cascade: remove all field values for this param
        AppState.db.documentFieldValueDao().deleteForParam(key)
    }
