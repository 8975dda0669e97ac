/*
 * Plain holder read by TEditText.setObject; both fields start empty.
 */
package com.valnotia.educationteacher.widget.topic

/**
 * An object written into a TEditText, e.g. a topic: its text between two marks of its rule ("#读书#").
 */
class TObject {
    var objectRule: String = ""
    var objectText: String = ""
}
