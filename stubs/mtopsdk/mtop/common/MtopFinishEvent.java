package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/** Carries the finished call's response. */
public class MtopFinishEvent {

    protected final MtopResponse mtopResponse;

    public MtopFinishEvent(MtopResponse mtopResponse) {
        this.mtopResponse = mtopResponse;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }
}
