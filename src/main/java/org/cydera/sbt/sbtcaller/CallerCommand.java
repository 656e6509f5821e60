package org.cydera.sbt.sbtcaller;

/**
 * The commands sent to CallerService in the "command" intent extra by the Firebase services and
 * the connectivity receiver.
 */
public enum CallerCommand {
    Login,
    LoginHuawei,
    StartCall,
    StartCallHuawei,
    EndCall,
    AnswerCall,
    DeclineCall,
    SendDtmf,
    GetState,
    SetMute,
    SetUseLoudspeaker,
    StartHandover,
    SetSettings,
    UpdateInternetStatus,
    UpdateLocationTimer,
    HandleFirebaseId,
    HandlePushMessage
}
