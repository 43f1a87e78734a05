/*
 * Describes where ad markup comes from: a downloadable URL, a non-downloadable URL or an embedded
 * string, each with an HTML-load-event flag.
 */
package ad.model

sealed interface AdContent {
    val awaitHtmlLoadEvent: Boolean

    data class DownloadableContent(val url: String, override val awaitHtmlLoadEvent: Boolean = false) :
        AdContent

    /**
     * Alone among the variants, this one has no default for awaitHtmlLoadEvent, so callers must
     * always pass it.
     */
    data class NonDownloadableContent(val url: String, override val awaitHtmlLoadEvent: Boolean) :
        AdContent

    data class EmbeddedContent(val content: String, override val awaitHtmlLoadEvent: Boolean = false) :
        AdContent
}
