package dto

import ad.model.EventPayload
import ad.model.TrackingRequest

/**
 * Данные для воспроизведения linear creative.
 *
 * @property skipOffset смещение времени, после которого пользователь получает возможность пропустить
 * рекламу (VAST SkipOffset).
 * @property durationMillis длительность линейного креатива в мс.
 * @property mediaFiles список медиафайлов для воспроизведения.
 * @property trackingList трекинговые события.
 * @property videoClicks данные обработки кликов.
 */
data class VastLinearDto(
    val skipOffset: EventPayload?,
    val adParameters: AdParameters?,
    val durationMillis: Long?,
    val mediaFiles: List<VastMediaFileDto>,
    val trackingList: List<TrackingRequest>,
    val videoClicks: ClickData?,
    val icons: List<VastIconDto>
)
