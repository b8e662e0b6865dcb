package telriren.fields

/** A field's definition; [value] is the static text that block and rich-text fields show. */
data class Field(
    val id: String,
    val type: String,
    val title: String,
    val required: Boolean = false,
    val format: String? = null,
    val value: String? = null
)
