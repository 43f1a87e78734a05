package tcf

/**
 * Which consent framework the consent came from; value is the name sent in diagnostics.
 */
enum class TcfMode(val value: String) {
    None("none"),
    TcfV2("tcf_v2"),
}
