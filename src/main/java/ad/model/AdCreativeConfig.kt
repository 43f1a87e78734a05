package ad.model

/**
 * Настройки отображения и поведения рекламного креатива: кнопка закрытия, кнопка переключения звука,
 * кнопка вызова действия, способ перехода по клику и так далее.
 *
 * @property index индекс конфигурации.
 * @property autoCloseEnabled признак включённого автоматического закрытия.
 * @property closeConfig конфигурация кнопки закрытия рекламы, представленная как [CloseButtonConfig].
 * @property muteConfig конфигурация кнопки переключения звука.
 * @property privacyConfig конфигурация privacy-элемента.
 * @property ctaConfig конфигурация отображения плашки с целевым действием (Call-To-Action - CTA).
 * @property bubbleOverlayConfig конфигурация bubble-оверлея.
 * @property progressbarConfig конфигурация индикатора прогресса.
 * @property storeOverlayConfig конфигурация оверлея магазина приложений.
 * @property redirectionStrategy стратегия перехода по ссылке.
 * @property loadingStrategy стратегия загрузки.
 * @property loadingCardEnabled признак включённой карточки загрузки.
 */
class AdCreativeConfig(
     private val index: Int,
     val autoCloseEnabled: Boolean,
     val closeConfig: CloseButtonConfig,
     val muteConfig: AdMuteConfig,
     val privacyConfig: AdPrivacyConfig,
     val ctaConfig: AdCtaConfig,
     val bubbleOverlayConfig: BubbleOverlayConfig,
     val progressbarConfig: AdProgressConfig,
     val storeOverlayConfig: AdStoreConfig,
     val redirectionStrategy: RedirectionStrategy,
     val loadingStrategy: LoadingStrategy,
     val loadingCardEnabled: Boolean
) {
    /**
     * Compares all twelve properties, including the private index. Two configs with identical
     * settings but different indexes are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) { return true }
        if (other !is AdCreativeConfig) { return false }
        if (index != other.index) { return false }
        if (autoCloseEnabled != other.autoCloseEnabled) { return false }
        if (closeConfig != other.closeConfig) { return false }
        if (muteConfig != other.muteConfig) { return false }
        if (privacyConfig != other.privacyConfig) { return false }
        if (ctaConfig != other.ctaConfig) { return false }
        if (bubbleOverlayConfig != other.bubbleOverlayConfig) { return false }
        if (progressbarConfig != other.progressbarConfig) { return false }
        if (storeOverlayConfig != other.storeOverlayConfig) { return false }
        if (redirectionStrategy != other.redirectionStrategy) { return false }
        if (loadingStrategy != other.loadingStrategy) { return false }
        if (loadingCardEnabled != other.loadingCardEnabled) { return false }

        return true

    }

    /**
     * Uses the same fields and order as equals, so equal configs share a hash. Worked step: index
     * 2 and autoCloseEnabled true give 31 * 2 + 1231 = 1293, because on the JVM a Boolean hashes
     * to 1231 for true and 1237 for false.
     */
    override fun hashCode(): Int {
        var result = index.hashCode()
        result = 31 * result + autoCloseEnabled.hashCode()
        result = 31 * result + closeConfig.hashCode()
        result = 31 * result + muteConfig.hashCode()
        result = 31 * result + privacyConfig.hashCode()
        result = 31 * result + ctaConfig.hashCode()
        result = 31 * result + bubbleOverlayConfig.hashCode()
        result = 31 * result + progressbarConfig.hashCode()
        result = 31 * result + storeOverlayConfig.hashCode()
        result = 31 * result + redirectionStrategy.hashCode()
        result = 31 * result + loadingStrategy.hashCode()
        result = 31 * result + loadingCardEnabled.hashCode()
        return result

    }

    /**
     * Prints every property, the private index too, so two configs that equals tells apart also
     * print differently.
     */
    override fun toString(): String = "AdCreativeConfig(" +
            "index=$index, " +
            "autoCloseEnabled=$autoCloseEnabled, " +
            "closeConfig=$closeConfig, " +
            "muteConfig=$muteConfig, " +
            "privacyConfig=$privacyConfig, " +
            "ctaConfig=$ctaConfig, " +
            "bubbleOverlayConfig=$bubbleOverlayConfig, " +
            "progressbarConfig=$progressbarConfig, " +
            "storeOverlayConfig=$storeOverlayConfig, " +
            "redirectionStrategy=$redirectionStrategy, " +
            "loadingStrategy=$loadingStrategy, " +
            "loadingCardEnabled=$loadingCardEnabled" +
            ")"


}
