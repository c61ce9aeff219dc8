package config

/**
 * Values the meeting screens share: the latest packet-loss figure of this device's own stream (a
 * fraction as text, "" before the first report), which the meeting info sheet shows as the signal.
 */
object ApiUrls {
    @JvmField
    var signalStatus: String = ""
}
