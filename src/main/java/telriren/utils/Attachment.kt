/*
 * Holds one uploaded file's address, which the image field shows.
 */
package telriren.utils

data class Attachment(val url: String)
