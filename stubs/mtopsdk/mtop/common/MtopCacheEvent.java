package mtopsdk.mtop.common;

import mtopsdk.mtop.domain.MtopResponse;

/** Carries a response answered from the cache of earlier successful calls. */
public class MtopCacheEvent extends MtopFinishEvent {

    public MtopCacheEvent(MtopResponse mtopResponse) {
        super(mtopResponse);
    }
}
