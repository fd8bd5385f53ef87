package com.sylelix.epodroznik.navigation.datamodel;

public enum EStickProgress {
    None,
    InProgres,
    InProgresInNextStep,
    Done
}
