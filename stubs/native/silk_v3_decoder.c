/*
 * STAND-IN for the native library silk_v3_decoder that com.symeDor.silkdecode.SilkUtils loads.
 * It decodes and encodes NO speech (a SILK codec plus an mp3 encoder would outgrow all callers):
 *  - silkToMp3 / silkToWav read the SILK file (tag "#!SILK_V3", with or without the chat app's
 *    leading 0x02), walk its frames (2-byte little-endian length, then the payload; the walk stops
 *    at the end, at a truncated frame or at a negative length such as 0xFFFF) and write silence of
 *    the same length, 20 ms a frame: silent MPEG Layer III frames (all-zero side info) or a 16-bit
 *    mono PCM WAV at the given rate.
 *  - mp3ToSilk / wavToSilk write a SILK file (0x02 + "#!SILK_V3") whose 20 ms frames cover the
 *    input's length (mp3: counted from the frame headers; wav: data length / byte rate of its fmt
 *    chunk). The frame payloads are placeholders, not SILK speech.
 * Each returns 0 on success and non-zero for a missing or malformed input (no tag, no audio, no
 * mp3 frame, no fmt/data chunk), an mp3 rate MPEG cannot carry, or an output it cannot write.
 * The temp-file argument (and, for mp3ToSilk / wavToSilk, the rate) is not needed here.
 * Build: stubs/native/build.sh (gcc + the JDK's JNI headers) -> target/native/libsilk_v3_decoder.so
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static const char SILK_TAG[] = "#!SILK_V3";

static void put16(FILE *f, unsigned v) { fputc(v & 0xFF, f); fputc((v >> 8) & 0xFF, f); }

static void put32(FILE *f, unsigned long v) { put16(f, v & 0xFFFF); put16(f, (v >> 16) & 0xFFFF); }

static unsigned long get32(const unsigned char *p) {
    return p[0] | (unsigned long) p[1] << 8 | (unsigned long) p[2] << 16 | (unsigned long) p[3] << 24;
}

/* Whole file in memory (voice clips are small); NULL if it can't be read. */
static unsigned char *slurp(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    unsigned char *d = NULL;
    if (!f) return NULL;
    if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
        && (d = malloc(*size + 1)) != NULL && fread(d, 1, *size, f) != (size_t) *size) {
        free(d);
        d = NULL;
    }
    fclose(f);
    return d;
}

/* Number of 20 ms frames in a SILK file, -1 if missing or not SILK. */
static long silk_frames(const char *path) {
    long size, p, n = 0;
    unsigned char *d = slurp(path, &size);
    if (!d) return -1;
    p = (size > 0 && d[0] == 0x02) ? 1 : 0;
    if (size < p + 9 || memcmp(d + p, SILK_TAG, 9) != 0) {
        free(d);
        return -1;
    }
    for (p += 9; p + 2 <= size; n++) {
        int len = (short) (d[p] | d[p + 1] << 8);
        if (len < 0 || p + 2 + len > size) break;
        p += 2 + len;
    }
    free(d);
    return n;
}

static const int MP3_RATES[3] = {44100, 48000, 32000};
static const int MP3_KBPS[2][16] = {
        {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0},       /* MPEG-2 / 2.5 */
        {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0}}; /* MPEG-1 */

/* Seconds of audio in an mp3 (Layer III frames after an optional ID3v2 tag), -1 if none. */
static double mp3_seconds(const char *path) {
    long size, p = 0, frames = 0;
    double secs = 0;
    unsigned char *d = slurp(path, &size);
    if (!d) return -1;
    if (size >= 10 && memcmp(d, "ID3", 3) == 0)
        p = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F))
            + ((d[5] & 0x10) ? 10 : 0);
    while (p + 4 <= size) {
        const unsigned char *h = d + p;
        int ver = (h[1] >> 3) & 3, layer = (h[1] >> 1) & 3, bi = h[2] >> 4, si = (h[2] >> 2) & 3;
        if (h[0] != 0xFF || (h[1] & 0xE0) != 0xE0 || ver == 1 || layer != 1 || bi == 0 || bi == 15
            || si == 3) {
            p++; /* not a Layer III frame header: resync */
            continue;
        }
        int mpeg1 = ver == 3, rate = MP3_RATES[si] >> (mpeg1 ? 0 : ver == 2 ? 1 : 2);
        long len = (mpeg1 ? 144000L : 72000L) * MP3_KBPS[mpeg1][bi] / rate + ((h[2] >> 1) & 1);
        if (p + len > size) break;
        secs += (mpeg1 ? 1152.0 : 576.0) / rate;
        frames++;
        p += len;
    }
    free(d);
    return frames ? secs : -1;
}

/* Seconds of audio in a RIFF/WAVE file (data length / byte rate), -1 if missing or malformed. */
static double wav_seconds(const char *path) {
    long size, p = 12;
    unsigned long byte_rate = 0;
    double secs = -1;
    unsigned char *d = slurp(path, &size);
    if (!d) return -1;
    if (size >= 12 && memcmp(d, "RIFF", 4) == 0 && memcmp(d + 8, "WAVE", 4) == 0) {
        while (p + 8 <= size) {
            unsigned long len = get32(d + p + 4);
            if (memcmp(d + p, "fmt ", 4) == 0 && len >= 16 && p + 8 + 16 <= size) {
                byte_rate = get32(d + p + 16);
            } else if (memcmp(d + p, "data", 4) == 0) {
                if (byte_rate) {
                    unsigned long avail = size - p - 8;
                    secs = (double) (len < avail ? len : avail) / byte_rate;
                }
                break;
            }
            p += 8 + len + (len & 1);
        }
    }
    free(d);
    return secs;
}

static int silk_to_wav(const char *in, const char *out, int rate) {
    long n = silk_frames(in);
    if (n <= 0 || rate <= 0) return 1;
    unsigned long data = (unsigned long) (n * (double) rate / 50) * 2;
    FILE *f = fopen(out, "wb");
    if (!f) return 2;
    fwrite("RIFF", 1, 4, f); put32(f, 36 + data); fwrite("WAVEfmt ", 1, 8, f);
    put32(f, 16); put16(f, 1); put16(f, 1); put32(f, rate); put32(f, rate * 2UL);
    put16(f, 2); put16(f, 16); fwrite("data", 1, 4, f); put32(f, data);
    for (unsigned long i = 0; i < data; i++) fputc(0, f);
    return fclose(f) == 0 ? 0 : 2;
}

static int silk_to_mp3(const char *in, const char *out, int rate) {
    long n = silk_frames(in);
    int g = -1, si = 0;
    for (int i = 0; i < 9; i++) /* rate groups: MPEG-1, MPEG-2, MPEG-2.5 */
        if (MP3_RATES[i % 3] >> (i / 3) == rate) g = i / 3, si = i % 3;
    if (n <= 0 || g < 0) return 1;
    /* mono, 32 kbps (MPEG-1, 1152 samples) or 8 kbps (MPEG-2/2.5, 576 samples), no CRC, no padding */
    int mpeg1 = g == 0, spf = mpeg1 ? 1152 : 576;
    long len = (mpeg1 ? 144000L * 32 : 72000L * 8) / rate;
    long frames = (long) ((n * (double) rate + 50.0 * spf - 1) / (50.0 * spf));
    unsigned char frame[256] = {0};
    frame[0] = 0xFF;
    frame[1] = 0xE0 | (g == 0 ? 3 : g == 1 ? 2 : 0) << 3 | 1 << 1 | 1; /* version, Layer III, no CRC */
    frame[2] = 1 << 4 | si << 2;
    frame[3] = 3 << 6;
    FILE *f = fopen(out, "wb");
    if (!f) return 2;
    for (long i = 0; i < frames; i++) fwrite(frame, 1, len, f);
    return fclose(f) == 0 ? 0 : 2;
}

static int write_silk(const char *out, double secs) {
    long n = (long) (secs * 50 + 0.999999);
    if (secs <= 0 || n <= 0) return 1;
    FILE *f = fopen(out, "wb");
    if (!f) return 2;
    fputc(0x02, f);
    fwrite(SILK_TAG, 1, 9, f);
    for (long i = 0; i < n; i++) { put16(f, 1); fputc(0, f); }
    return fclose(f) == 0 ? 0 : 2;
}

static int mp3_to_silk(const char *in, const char *out, int rate) { return write_silk(out, mp3_seconds(in)); }

static int wav_to_silk(const char *in, const char *out, int rate) { return write_silk(out, wav_seconds(in)); }

static jint run(JNIEnv *env, jstring in, jstring out, jint rate, int (*fn)(const char *, const char *, int)) {
    if (in == NULL || out == NULL) return -1;
    const char *i = (*env)->GetStringUTFChars(env, in, NULL);
    const char *o = (*env)->GetStringUTFChars(env, out, NULL);
    jint r = (i && o) ? fn(i, o, rate) : -1;
    if (i) (*env)->ReleaseStringUTFChars(env, in, i);
    if (o) (*env)->ReleaseStringUTFChars(env, out, o);
    return r;
}

#define SILK_JNI(name, fn) \
    JNIEXPORT jint JNICALL Java_com_symeDor_silkdecode_SilkUtils_##name( \
            JNIEnv *env, jclass cls, jstring in, jstring out, jstring temp, jint rate) { \
        return run(env, in, out, rate, fn); \
    }

SILK_JNI(mp3ToSilk, mp3_to_silk)
SILK_JNI(silkToMp3, silk_to_mp3)
SILK_JNI(wavToSilk, wav_to_silk)
SILK_JNI(silkToWav, silk_to_wav)
