package model;

/**
 * The kinds of licence: limited by connections, limited by CPU cores, or the evaluation licence.
 */
public enum LicenseType {
    CONNECTION_LIMITED,
    CPU_LIMITED,
    TRIAL
}
