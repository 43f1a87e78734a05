package dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Suppress("PropertyName")
@Serializable
@SerialName("io.adn.sdk.internal.data.dto.CreativeConfigDto")
data class CreativeConfigDto(
    @SerialName("cbc")   val clickBackgroundColor: String?,
    @SerialName("cbcr")  val clickBackgroundCornerRadius: String?,
    @SerialName("cbde")  val clickBackgroundDecoration: String?,
    @SerialName("cbp")   val clickBackgroundPadding: String?,
    @SerialName("cbt")   val clickBackgroundTint: String?,
    @SerialName("cbs")   val clickBackgroundStroke: String?,
    @SerialName("prbc")  val progressBarColor: String?,
    @SerialName("prbp")  val progressBarPadding: String?,
    @SerialName("prbs")  val progressBarStroke: String?,
    @SerialName("ctabc")  val closeButtonBackgroundColor: String?,
    @SerialName("ctabe")  val closeButtonBorderColor: String?,
    @SerialName("ctabp")  val closeButtonBackgroundPadding: String?,
    @SerialName("ctabs")  val closeButtonBorderStroke: String?,
    @SerialName("ctatc")  val closeButtonTextColor: String?,
    @SerialName("mbc")   val muteButtonColor: String?,
    @SerialName("mbp")   val muteButtonPadding: String?,
    @SerialName("mbs")   val muteButtonStroke: String?,
    @SerialName("pbc")   val pauseButtonColor: String?,
    @SerialName("pbe")   val pauseButtonElevation: String?,
    @SerialName("pbp")   val pauseButtonPadding: String?,
    @SerialName("ac")    val arrowColor: String?,
    @SerialName("skbdd") val skipButtonDelayDuration: String?,
    @SerialName("skbs")  val skipButtonStroke: String?,
    @SerialName("rd")    val replayDelay: String?,
    @SerialName("rs")    val replayStroke: String?,
    @SerialName("als")   val alertLabelSize: String?,
    @SerialName("lce")   val layoutCornerElevation: String?,
    @SerialName("bce")   val bannerCornerElevation: String?,
    @SerialName("bt")    val bannerTint: String?,
    @SerialName("ba")    val bannerAlpha: String?,
    @SerialName("bbc")   val bannerBackgroundColor: String?,
    @SerialName("btc")   val bannerTextColor: String?,
    @SerialName("bctac")   val bannerCtaColor: String?,
    @SerialName("bctatc")   val bannerCtaTextColor: String?
) {
    // Printed with the short wire keys rather than the property names.
    override fun toString(): String =
        "CreativeConfigDto(cbc=$clickBackgroundColor, cbcr=$clickBackgroundCornerRadius, " +
            "cbde=$clickBackgroundDecoration, cbp=$clickBackgroundPadding, cbt=$clickBackgroundTint, " +
            "cbs=$clickBackgroundStroke, prbc=$progressBarColor, prbp=$progressBarPadding, " +
            "prbs=$progressBarStroke, ctabc=$closeButtonBackgroundColor, ctabe=$closeButtonBorderColor, " +
            "ctabp=$closeButtonBackgroundPadding, ctabs=$closeButtonBorderStroke, ctatc=$closeButtonTextColor, " +
            "mbc=$muteButtonColor, mbp=$muteButtonPadding, mbs=$muteButtonStroke, pbc=$pauseButtonColor, " +
            "pbe=$pauseButtonElevation, pbp=$pauseButtonPadding, ac=$arrowColor, skbdd=$skipButtonDelayDuration, " +
            "skbs=$skipButtonStroke, rd=$replayDelay, rs=$replayStroke, als=$alertLabelSize, " +
            "lce=$layoutCornerElevation, bce=$bannerCornerElevation, bt=$bannerTint, ba=$bannerAlpha, " +
            "bbc=$bannerBackgroundColor, btc=$bannerTextColor, bctac=$bannerCtaColor, " +
            "bctatc=$bannerCtaTextColor)"
}
