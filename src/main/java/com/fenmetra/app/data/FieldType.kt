/*
 * Closed set of three field kinds, with ordinals TEXT 0, NUMBER 1 and DATE 2.
 */
package com.fenmetra.app.data

enum class FieldType { TEXT, NUMBER, DATE }
