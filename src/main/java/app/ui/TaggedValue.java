/*
 * An immutable pair of an int tag and a value of any type.
 */
package app.ui;

public final class TaggedValue {
    public final int index;
    public final Object value;

    public TaggedValue(int i, Object obj) {
        this.index = i;
        this.value = obj;
    }
}
