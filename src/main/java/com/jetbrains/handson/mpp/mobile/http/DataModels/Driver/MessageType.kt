package com.jetbrains.handson.mpp.mobile.http.DataModels.Driver

/**
 * The kind of a driver message; `code` is sent as DriverMessage.MessageType and compared with the
 * MessageID of a GenericPacketRequest.
 */
enum class MessageType(val code: Int) {
    NORMAL(0),
    WRONG_PICK_UP(1),
    WRONG_DROP_OFF(2),
    WRONG_ARRIVE(3),
    CCENTER_NORMAL(4),
    CARNO_ASSIGNED(5),
    FORCE_LOGOUT(6),
    CCENTER_FORCE_LOG_OUT(7)
}
