/*
 * Holds one creative's display settings as decoded by kotlinx.serialization, covering the close,
 * privacy, call-to-action and mute buttons, the progress bar, the store overlay, replay,
 * redirection, loading and banner options. Each setting sits under a short wire key. Every value
 * stays a nullable string, so colors, delays, sizes, positions and on/off flags arrive unparsed,
 * and whoever reads them must convert them.
 */
package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The class-level SerialName sets the descriptor name kotlinx.serialization uses, which also
 * serves as the type discriminator if the class is serialized polymorphically. No property has a
 * default, so under default Json settings every key must appear in the input, even when its value
 * is null. Changing a property's SerialName breaks decoding of payloads that use the old key. The
 * toString override lists each property explicitly by its wire key, so a property added here is
 * left out of the printed form until it is also added there.
 */
@Suppress("PropertyName")
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.CreativeConfigDto")
data class CreativeConfigDto(
    @SerialName("cbc")   val closeButtonColor: String?,
    @SerialName("cbcr")  val closeButtonAlpha: String?,
    @SerialName("cbde")  val closeButtonDelay: String?,
    @SerialName("cbp")   val closeButtonPosition: String?,
    @SerialName("cbt")   val closeButtonType: String?,
    @SerialName("cbs")   val closeButtonSize: String?,
    @SerialName("prbc")  val privacyButtonColor: String?,
    @SerialName("prbp")  val privacyButtonPosition: String?,
    @SerialName("prbs")  val privacyButtonSize: String?,
    @SerialName("ctabc")  val ctaButtonColor: String?,
    @SerialName("ctabe")  val ctaButtonEnabled: String?,
    @SerialName("ctabp")  val ctaButtonPosition: String?,
    @SerialName("ctabs")  val ctaButtonSize: String?,
    @SerialName("ctatc")  val ctaButtonTextColor: String?,
    @SerialName("mbc")   val muteButtonColor: String?,
    @SerialName("mbp")   val muteButtonPosition: String?,
    @SerialName("mbs")   val muteButtonSize: String?,
    @SerialName("pbc")   val progressBarColor: String?,
    @SerialName("pbe")   val progressBarEnabled: String?,
    @SerialName("pbp")   val progressBarPosition: String?,
    @SerialName("ac")    val autoCloseEnabled: String?,
    @SerialName("skbdd") val storeOverlayDelay: String?,
    @SerialName("skbs")  val storeOverlayDismissable: String?,
    @SerialName("rd")    val replayDelay: String?,
    @SerialName("rs")    val redirectionStrategy: String?,
    @SerialName("als")   val loadingStrategy: String?,
    @SerialName("lce")   val loadingCardEnabled: String?,
    @SerialName("bce")   val bannerEnabled: String?,
    @SerialName("bt")    val bannerTemplate: String?,
    @SerialName("ba")    val bannerAnimation: String?,
    @SerialName("bbc")   val bannerBackgroundColor: String?,
    @SerialName("btc")   val bannerTextColor: String?,
    @SerialName("bctac")   val bannerCtaColor: String?,
    @SerialName("bctatc")   val bannerCtaTextColor: String?
) {
    // Printed with the short wire keys rather than the property names.
    override fun toString(): String =
        "CreativeConfigDto(cbc=$closeButtonColor, cbcr=$closeButtonAlpha, " +
            "cbde=$closeButtonDelay, cbp=$closeButtonPosition, cbt=$closeButtonType, " +
            "cbs=$closeButtonSize, prbc=$privacyButtonColor, prbp=$privacyButtonPosition, " +
            "prbs=$privacyButtonSize, ctabc=$ctaButtonColor, ctabe=$ctaButtonEnabled, " +
            "ctabp=$ctaButtonPosition, ctabs=$ctaButtonSize, ctatc=$ctaButtonTextColor, " +
            "mbc=$muteButtonColor, mbp=$muteButtonPosition, mbs=$muteButtonSize, pbc=$progressBarColor, " +
            "pbe=$progressBarEnabled, pbp=$progressBarPosition, ac=$autoCloseEnabled, skbdd=$storeOverlayDelay, " +
            "skbs=$storeOverlayDismissable, rd=$replayDelay, rs=$redirectionStrategy, als=$loadingStrategy, " +
            "lce=$loadingCardEnabled, bce=$bannerEnabled, bt=$bannerTemplate, ba=$bannerAnimation, " +
            "bbc=$bannerBackgroundColor, btc=$bannerTextColor, bctac=$bannerCtaColor, " +
            "bctatc=$bannerCtaTextColor)"
}
