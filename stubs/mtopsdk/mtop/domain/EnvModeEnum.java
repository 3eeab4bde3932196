package mtopsdk.mtop.domain;

/** The gateway environment; each has its own base address (see MtopSetting). */
public enum EnvModeEnum {
    ONLINE, PREPARE, TEST, TEST_SANDBOX
}
