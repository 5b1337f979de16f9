package unnamed;

// The list type stored in a message's repeated field.
public interface FieldList {
}
