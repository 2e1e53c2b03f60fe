package com;

/** Told by a ValidatedTextField when its text is edited and when it is committed, with the field's flag at that time. */
public interface FieldListener {
    void textUpdated(ValidatedTextField field, boolean quiet);

    void textCommitted(ValidatedTextField field, boolean quiet);
}
