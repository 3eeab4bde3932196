package com.selrovel.idl;

public interface Marshal {
}
