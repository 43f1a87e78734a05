/*
 * Defines the bid-token message as a kotlinx.serialization class. The ProtoBuf format writes each
 * field under its @ProtoNumber, while the property names are the JSON keys that AdnDataConverter
 * decodes from. Every field defaults to null or an empty collection. That lets the converter
 * decode a JSON object holding a single key, and it keeps absent keys out of the encoded bytes.
 * The numbers are the wire identity: renumbering or reusing one changes how a reader built on the
 * old numbers interprets the bytes. Renaming a property only changes which JSON key fills it, and
 * the old key then lands in publisher_signals. Lists encode as repeated fields, and the map
 * encodes as repeated key-value entries.
 */
package adn.analytics

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.protobuf.ProtoNumber

/**
 * The bid-token message: one field for each key app/ads/BidTokenFactory writes, under its JSON key;
 * the publisher's signals (AdnSdk.putExtra), which the factory writes under their own keys, go
 * into [publisher_signals].
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class BidTokenProto(
    @ProtoNumber(1) val global_token_index: Int? = null,
    @ProtoNumber(2) val token_index: Int? = null,
    @ProtoNumber(3) val utc_date: String? = null,
    @ProtoNumber(4) val local_date: String? = null,
    @ProtoNumber(5) val sdk_version: String? = null,
    @ProtoNumber(6) val app_version: String? = null,
    @ProtoNumber(7) val test_mode: Int? = null,
    @ProtoNumber(8) val orientation: String? = null,
    @ProtoNumber(9) val device_model: String? = null,
    @ProtoNumber(10) val device_manufacturer: String? = null,
    @ProtoNumber(11) val is_emulator: Boolean? = null,
    @ProtoNumber(12) val is_rooted: Boolean? = null,
    @ProtoNumber(13) val native_app_install_date_v2: String? = null,
    @ProtoNumber(14) val native_app_open_count_since_install_v2: Int? = null,
    @ProtoNumber(15) val native_session_count_since_install_v2: Int? = null,
    @ProtoNumber(16) val native_app_open_date_v2: String? = null,
    @ProtoNumber(17) val native_previous_app_open_date_v2: String? = null,
    @ProtoNumber(18) val native_total_time_v2: Int? = null,
    @ProtoNumber(19) val airplane_mode_enable: Boolean? = null,
    @ProtoNumber(20) val connectivity: String? = null,
    @ProtoNumber(21) val vpn_active: Int? = null,
    @ProtoNumber(22) val carrier_name: String? = null,
    @ProtoNumber(23) val mcc: String? = null,
    @ProtoNumber(24) val mnc: String? = null,
    @ProtoNumber(25) val battery: Int? = null,
    @ProtoNumber(26) val battery_saver_enable: Boolean? = null,
    @ProtoNumber(27) val batt_charge: Boolean? = null,
    @ProtoNumber(28) val bluetooth: Boolean? = null,
    @ProtoNumber(29) val dark_mode_enable: Boolean? = null,
    @ProtoNumber(30) val available_disk_space: Long? = null,
    @ProtoNumber(31) val total_disk_space: Long? = null,
    @ProtoNumber(32) val free_ram: Long? = null,
    @ProtoNumber(33) val total_ram: Long? = null,
    @ProtoNumber(34) val do_not_dist: Boolean? = null,
    @ProtoNumber(35) val headset: Boolean? = null,
    @ProtoNumber(36) val sound_enable: Boolean? = null,
    @ProtoNumber(37) val ppi: Int? = null,
    @ProtoNumber(38) val screen_width: Int? = null,
    @ProtoNumber(39) val screen_height: Int? = null,
    @ProtoNumber(40) val is_walking: Boolean? = null,
    @ProtoNumber(41) val boot_time: Long? = null,
    @ProtoNumber(42) val keyboard_lang: List<String> = emptyList(),
    @ProtoNumber(43) val gaid: String? = null,
    @ProtoNumber(44) val appset_id: String? = null,
    @ProtoNumber(45) val appset_id_scope: Int? = null,
    @ProtoNumber(46) val last_x_assets_downloads_info: List<AssetDownload> = emptyList(),
    @ProtoNumber(47) val do_not_sell: Int? = null,
    @ProtoNumber(48) val ads_consent_given: Int? = null,
    @ProtoNumber(49) val limit_ad_tracking: Int? = null,
    @ProtoNumber(50) val idfa_authorization_status: Int? = null,
    @ProtoNumber(51) val publisher_signals: Map<String, String> = emptyMap(),
) {
    // One entry of last_x_assets_downloads_info, written as a nested message whose numbers 1 to 4
    // are separate from the outer ones. The converter's Json does not ignore unknown keys and
    // filters out only top-level ones. An unexpected key or a mistyped value inside any entry
    // therefore fails the whole list field, which is dropped and named in errors while the other
    // fields are still encoded.
    @Serializable
    data class AssetDownload(
        @ProtoNumber(1) val date: String? = null,
        @ProtoNumber(2) val download_success: Boolean? = null,
        @ProtoNumber(3) val downloaded_size: Double? = null,
        @ProtoNumber(4) val download_duration: Double? = null,
    )
}
