/*
 * Holds the file ID returned once a file upload completes.
 */
package net.alroria.models

data class B2FileUploadResult(val fileId: String)
