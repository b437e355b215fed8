/*
 * One checklist row: a document id, name, loc and a Long due date.
 */
package com.fenmetra.app.data

data class ChecklistEntry(val docId: String, val name: String, val loc: String, val dueDate: Long)
