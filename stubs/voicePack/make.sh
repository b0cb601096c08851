#!/bin/bash
# Makes the two stand-in voice packs served by stubs/server/StubServer.java (each folder here is one pack).
# No speech: the SILK files are the chat app's format (0x02, "#!SILK_V3", frames of 2-byte little-endian
# length + payload) with filler payloads; the mp3 files are MPEG-1 Layer III frames of silence (48 kHz mono
# 32 kbit/s, 96 bytes each); the amr file is "#!AMR\n" + NO_DATA frames.
cd "$(dirname "$0")"
silk() { { printf '\x02#!SILK_V3'; for ((i = 0; i < $2; i++)); do printf '\x0a\x00silkframe%d' $((i % 10)); done; } >"$1"; }
mp3() { for ((i = 0; i < $2; i++)); do printf '\xff\xfb\x14\xc0'; head -c 92 /dev/zero; done >"$1"; }
mkdir -p 搞笑音效 萌宠叫声
silk 搞笑音效/哈哈哈.silk 10
mp3 搞笑音效/掌声.mp3 8
silk 萌宠叫声/喵喵.silk 5
mp3 萌宠叫声/呼噜.mp3 4
{ printf '#!AMR\n'; for ((i = 0; i < 25; i++)); do printf '\x7c'; done; } >萌宠叫声/汪汪.amr
