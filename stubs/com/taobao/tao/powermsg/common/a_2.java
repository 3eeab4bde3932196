package com.taobao.tao.powermsg.common;

import java.util.Map;

/** A live-room counter message: counts by name (a_4), e.g. "dig". */
public class a_2 extends b {

    public Map<String, Long> a_4;
}
