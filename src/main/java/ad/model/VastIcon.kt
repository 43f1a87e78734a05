package ad.model

/**
 * Модель иконки VAST-креатива.
 *
 * Иконка используется как интерактивный элемент с переходом по [clickThroughUrl] и набором click/viewing-событий.
 *
 * @property resource ресурс иконки — источник контента.
 * @property widthPx ширина иконки в пикселях.
 * @property heightPx высота иконки в пикселях.
 * @property clickThroughUrl URL перехода при клике по иконке (может отсутствовать).
 * @property clickTracking список URL-ов click-событий.
 * @property viewTracking список URL-ов событий просмотра иконки.
 * @property durationMillis продолжительность отображения иконки (мс) или `null`.
 * @property offset смещение появления иконки или `null`.
 */
class VastIcon(
    private val resource: ContentBlock,
    private val widthPx: Int,
    private val heightPx: Int,
    private val clickThroughUrl: String?,
    private val clickTracking: List<String>,
    private val viewTracking: List<String>,
    private val durationMillis: Long?,
    private val offset: EventPayload?
) {

    /**
     * Equality covers all eight fields. The two tracking lists compare element by element and in
     * order, so the same URLs in a different order make two icons unequal.
     */
    override fun equals(other: Any?): Boolean {

        if (this === other) return true
        if (other !is VastIcon) return false
        if (resource != other.resource) return false
        if (widthPx != other.widthPx) return false
        if (heightPx != other.heightPx) return false
        if (clickThroughUrl != other.clickThroughUrl) return false
        if (clickTracking != other.clickTracking) return false
        if (viewTracking != other.viewTracking) return false
        if (durationMillis != other.durationMillis) return false
        if (offset != other.offset) return false

        return true

    }

    /**
     * Folds the same fields as equals, in the same order, as result = 31 * result + h, so equal
     * icons always hash equal. Int overflow simply wraps.
     */
    override fun hashCode(): Int {

        var result = resource.hashCode()
        result = 31 * result + widthPx.hashCode()
        result = 31 * result + heightPx.hashCode()
        // A null nullable field contributes 0, here and for durationMillis and offset below.
        result = 31 * result + (clickThroughUrl?.hashCode() ?: 0)
        result = 31 * result + clickTracking.hashCode()
        result = 31 * result + viewTracking.hashCode()
        result = 31 * result + (durationMillis?.hashCode() ?: 0)
        result = 31 * result + (offset?.hashCode() ?: 0)

        return result

    }

    override fun toString(): String {

        return "VastIcon(" +
                "resource=$resource, " +
                "widthPx=$widthPx, " +
                "heightPx=$heightPx, " +
                "clickThroughUrl=$clickThroughUrl, " +
                "clickTracking=$clickTracking, " +
                "viewTracking=$viewTracking, " +
                "durationMillis=$durationMillis, " +
                "offset=$offset" +
                ")"

    }

}
