package com.symeDor.silkdecode;

public final class R {
    private R() {
    }

    /**
     *  不定义静态常量R的R.drawable.ic等之类的调用
     */
}
