/*
 * Holds a subject's id, name and sequence as strings, read only through getters; nothing in the
 * class assigns them.
 */
package com.sylera.data;

public class FirstScreenJsonData {
    private String subjectId;
    private String subjectName;
    private String sequence;

    public String getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public String getSequence() {
        return sequence;
    }
}
