package com.oasis.sdk;

/**
 * Stand-in for the platform SDK's constants: the languages the game names.
 */
public class OASISPlatformConstant {
    public enum Language {
        EN, ZH, FR, IT, DE, ES, NL, RU, KO, RO
    }
}
