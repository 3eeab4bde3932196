package com.jaltefen.message;
public interface TbwMessageContentReceiver { enum ReFreshType {MOVE_TO_BOTTOM, STAY, NONE, SEND, MOVE_TO_BOTTOM_IF_BOTTOM} }
