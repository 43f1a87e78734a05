/*
 * Models HTML, image and video ad creatives as classes under a sealed interface, so a `when` over
 * AdCreative can name every case without an else branch. The interface holds the fields every
 * creative shares, and each class narrows config to its own AdConfig subtype and adds its own
 * content fields. Each class writes its own equals, hashCode and toString over all of its
 * constructor fields, including uuid and isEndCard, so instances compare as values. Equality never
 * holds across classes, even when the shared fields match.
 */
package ad.model

import util.randomUuid
import video.DeliveryType
import video.VideoMetadata

/**
 * Интерфейс, определяющий абстрагированное представление структуры рекламного креатива.
 * Несет данные общие для всех типов креативов.
 */
sealed interface AdCreative {

    /**
     * Индекс рекламного объявления.
     */
    val index: Int

    /**
     * Идентификатор рекламного объявления.
     */
    val id: String?

    /**
     * UUID (Universal Unique ID) рекламного объявления. По умолчанию генерируется случайно.
     */
    val uuid: String

    /**
     * Non-null in every creative, so code handling a click can read it without a null check.
     */
    val link: ClickDestination.FullscreenDestination

    /**
     * Nullable, and every hashCode below maps null to 0 for this field.
     */
    val promotedApp: AdPromotedApp?

    val isLastScene: Boolean

    /**
     * Each class overrides this with a narrower subtype (HtmlAdConfig, ImageAdConfig,
     * VideoAdConfig), so code holding a concrete class gets the specific config without a cast.
     */
    val config: AdConfig

    /**
     * Модель рекламного объявления `HTML` баннера.
     *
     * @property content модель контента для `HTML` баннера.
     * @property isEndCard флаг, маркирующий рекламное объявление как завершающий баннер.
     */
    class HtmlCreative(

        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUuid(),
        val content: AdContent,
        val isEndCard: Boolean,
        override val isLastScene: Boolean,
        override val link: ClickDestination.FullscreenDestination,
        override val promotedApp: AdPromotedApp?,
        override val config: AdConfig.HtmlAdConfig

    ): AdCreative {

        /**
         * Compares every constructor field, uuid included, so two creatives built from the same
         * data are equal only if their uuid strings match; the default uuid comes from
         * randomUuid().
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Type-strict: an ImageCreative or VideoCreative is never equal to an HtmlCreative.
            if (other !is HtmlCreative) return false
            if (index != other.index) return false
            if (id != other.id) return false
            if (uuid != other.uuid) return false
            if (content != other.content) return false
            if (isEndCard != other.isEndCard) return false
            if (isLastScene != other.isLastScene) return false
            if (link != other.link) return false
            if (promotedApp != other.promotedApp) return false
            if (config != other.config) return false

            return true
        }

        /**
         * Folds the fields in the same order as equals with multiplier 31, so equal objects give
         * equal hashes; for example index 2 and a null id give 2, then 31*2+0 = 62 before uuid is
         * added.
         */
        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + uuid.hashCode()
            result = 31 * result + content.hashCode()
            result = 31 * result + isEndCard.hashCode()
            result = 31 * result + isLastScene.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (promotedApp?.hashCode() ?: 0)
            result = 31 * result + config.hashCode()
            return result
        }

        /**
         * The label is the short "Html", not the class name, and content and config are rendered
         * through their own toString.
         */
        override fun toString(): String {
            return "Html(" +
                    "index=$index, " +
                    "id=$id, " +
                    "uuid=$uuid, " +
                    "content=$content, " +
                    "isEndCard=$isEndCard, " +
                    "isLastScene=$isLastScene, " +
                    "link=$link, " +
                    "promotedApp=$promotedApp, " +
                    "config=$config" +
                    ")"
        }

    }


    /**
     * Модель рекламного объявления `IMAGE` баннера - статического изображения рекламного сообщения.
     *
     * @property url URL рекламного изображения.
     * @property isEndCard флаг, маркирующий рекламное объявление как завершающий баннер ([HtmlCreative.isEndCard])
     */
    class ImageCreative(

        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUuid(),
        val url: String,
        override val isLastScene: Boolean,
        override val link: ClickDestination.FullscreenDestination,
        override val promotedApp: AdPromotedApp?,
        override val config: AdConfig.ImageAdConfig,
        private val isEndCard: Boolean = false

    ): AdCreative {

        /**
         * Also compares the private isEndCard, so two images that differ only in that flag are not
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageCreative) return false
            if (index != other.index) return false
            if (id != other.id) return false
            if (uuid != other.uuid) return false
            if (url != other.url) return false
            if (isLastScene != other.isLastScene) return false
            if (link != other.link) return false
            if (promotedApp != other.promotedApp) return false
            if (config != other.config) return false
            if (isEndCard != other.isEndCard) return false

            return true
        }

        /**
         * Field order matches equals, which keeps hashes consistent with equality.
         */
        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + uuid.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + (isLastScene.hashCode())
            result = 31 * result + link.hashCode()
            // Unlike the other nullable fields, this has no explicit null check, but Kotlin's
            // hashCode on a nullable receiver returns 0 for null, so the result matches the other
            // classes.
            result = 31 * result + promotedApp.hashCode()
            result = 31 * result + config.hashCode()
            result = 31 * result + isEndCard.hashCode()
            return result
        }

        /**
         * Prints isEndCard even though the property is private, so the flag can be seen in logs.
         */
        override fun toString(): String {
            return "Image(" +
                    "index=$index, " +
                    "id=$id, " +
                    "uuid=$uuid, " +
                    "url=$url, " +
                    "isLastScene=$isLastScene, " +
                    "link=$link, " +
                    "promotedApp=$promotedApp, " +
                    "config=$config, " +
                    "isEndCard=$isEndCard" +
                    ")"

        }

    }

    /**
     * Carries the video URL, the delivery type, the initial mute flag, the tracker set and
     * optional metadata on top of the shared fields. Because videoMetadata comes after the
     * defaulted isEndCard and has no default, a caller who leaves out isEndCard must pass
     * videoMetadata by name.
     */
    class VideoCreative(

        override val index: Int,
        override val id: String?,
        override val uuid: String = randomUuid(),
        val url: String,
        val preloadStrategy: DeliveryType,
        val isMute: Boolean,
        override val isLastScene: Boolean,
        override val link: ClickDestination.FullscreenDestination,
        override val promotedApp: AdPromotedApp?,
        override val config: AdConfig.VideoAdConfig,
        val tracking: VideoTrackers,
        private val isEndCard: Boolean = false,
        val videoMetadata: VideoMetadata?

    ): AdCreative {

        /**
         * Compares all thirteen constructor fields, including the tracker set and the nullable
         * metadata, so a change in any tracking URL makes two otherwise equal videos unequal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is VideoCreative) return false
            if (index != other.index) return false
            if (id != other.id) return false
            if (uuid != other.uuid) return false
            if (url != other.url) return false
            if (preloadStrategy != other.preloadStrategy) return false
            if (isMute != other.isMute) return false
            if (isLastScene != other.isLastScene) return false
            if (link != other.link) return false
            if (promotedApp != other.promotedApp) return false
            if (config != other.config) return false
            if (tracking != other.tracking) return false
            if (isEndCard != other.isEndCard) return false
            if (videoMetadata != other.videoMetadata) return false

            return true
        }

        /**
         * Nullable id, promotedApp and videoMetadata each add 0 when null, so a null value and a
         * value whose hash is 0 give the same result, while equals still tells them apart.
         */
        override fun hashCode(): Int {
            var result = index.hashCode()
            result = 31 * result + (id?.hashCode() ?: 0)
            result = 31 * result + uuid.hashCode()
            result = 31 * result + url.hashCode()
            result = 31 * result + preloadStrategy.hashCode()
            result = 31 * result + isMute.hashCode()
            result = 31 * result + isLastScene.hashCode()
            result = 31 * result + link.hashCode()
            result = 31 * result + (promotedApp?.hashCode() ?: 0)
            result = 31 * result + config.hashCode()
            result = 31 * result + tracking.hashCode()
            result = 31 * result + isEndCard.hashCode()
            result = 31 * result + (videoMetadata?.hashCode() ?: 0)
            return result
        }

        /**
         * Prints every field in equals order under the short label "Video".
         */
        override fun toString(): String {
            return "Video(" +
                    "index=$index, " +
                    "id=$id, " +
                    "uuid=$uuid, " +
                    "url=$url, " +
                    "preloadStrategy=$preloadStrategy, " +
                    "isMute=$isMute, " +
                    "isLastScene=$isLastScene, " +
                    "link=$link, " +
                    "promotedApp=$promotedApp, " +
                    "config=$config, " +
                    "tracking=$tracking, " +
                    "isEndCard=$isEndCard, " +
                    "videoMetadata=$videoMetadata" +
                    ")"

        }

    }

}
