package com.garveren.app;

public final class R extends RProxy{
}
