package com.syrilix.ui.island;

/** One notification/ambient kind shown in the island. */
public enum IKind { MUSIC, CALL, LIVE, NOTIF, CHARGING, RINGER, BT, UNLOCK }
