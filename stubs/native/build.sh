#!/bin/sh
# Builds the stand-in JNI library libsilk_v3_decoder.so (stubs/native/silk_v3_decoder.c, which
# decodes no speech) into target/native/ with gcc and the JDK's JNI headers. Idempotent: does
# nothing when the library is newer than its source. Put target/native on java.library.path.
set -e
cd "$(dirname "$0")/../.."
if [ ! -f "$JAVA_HOME/include/jni.h" ]; then
    JAVA_HOME="$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")"
fi
src=stubs/native/silk_v3_decoder.c
out=target/native/libsilk_v3_decoder.so
[ -f "$out" ] && [ "$out" -nt "$src" ] && exit 0
mkdir -p target/native
gcc -shared -fPIC -O2 -Wall -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$out.tmp" "$src"
mv -f "$out.tmp" "$out"
