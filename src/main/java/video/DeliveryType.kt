/*
 * Video delivery mode, parsed case-insensitively from a text value with Download as the fallback.
 */
package video

enum class DeliveryType {
    Download,
    Streaming;

    companion object {
        /**
         * Only "streaming", in any case, yields Streaming; "progressive", null and every other
         * value yield Download.
         */
        fun lookup(value: String?): DeliveryType {
            val deliveryName = value?.lowercase()
            if (deliveryName == "streaming") {
                return DeliveryType.Streaming
            }
            if (deliveryName == "progressive") {
                return DeliveryType.Download
            }
            return DeliveryType.Download
        }
    }
}
