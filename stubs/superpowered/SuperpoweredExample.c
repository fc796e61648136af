/*
 * Stand-in for the native audio engine libSuperpoweredExample (built on the Superpowered SDK, not served) and
 * for the phone's speaker and microphone. It decodes RIFF/WAVE 16-bit PCM only (other files: length 0,
 * SaveRecord writes nothing). The speaker makes no sound: playback is a clock that advances with wall time
 * times the tempo; told to play while at the end, it starts again from 0. SaveRecord renders tempo x
 * 2^(pitch/12) as one playback rate (linear interpolation) and the volume; the other effect parameters are
 * kept, not rendered. The microphone reads the 16-bit WAV named by the environment variable VOICECHANGER_MIC
 * in real time (silence where it is unset or runs out); a recording is written as mono 16-bit WAV with the
 * volume in dB applied; reverb, echo and EQ are kept only.
 */
#include <jni.h>
#include <math.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct {
    int16_t *samples; /* interleaved */
    int channels, rate;
    long frames;
} Wav;

/* tempo, pitch (semitones), echo, reverb, flanger, gate, volume: voice 0 until a player is opened */
static float params[7] = {1, 0, 1, 0, 1, 1, 1};
static int voice;
static Wav player;
static int playing;
static double positionMs, clockStart;

static Wav mic;
static int micTag, micRate;
static float micVolumeDb, micEffects[5];
static double micStart;
static char micRecordBase[4096];

static double nowMs(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

static uint32_t le32(const unsigned char *p) { return p[0] | p[1] << 8 | p[2] << 16 | (uint32_t) p[3] << 24; }

static uint16_t le16(const unsigned char *p) { return p[0] | p[1] << 8; }

/* reads a RIFF/WAVE 16-bit PCM file; returns 0 and an empty Wav when it can't */
static int readWav(const char *path, Wav *wav) {
    memset(wav, 0, sizeof(*wav));
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (!f) return 0;
    unsigned char h[12], ch[8], fmt[16];
    int format = 0, bits = 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) goto fail;
    while (fread(ch, 1, 8, f) == 8) {
        uint32_t size = le32(ch + 4);
        if (!memcmp(ch, "fmt ", 4) && size >= 16) {
            if (fread(fmt, 1, 16, f) != 16) goto fail;
            format = le16(fmt);
            wav->channels = le16(fmt + 2);
            wav->rate = le32(fmt + 4);
            bits = le16(fmt + 14);
            fseek(f, size - 16 + (size & 1), SEEK_CUR);
        } else if (!memcmp(ch, "data", 4)) {
            if (format != 1 || bits != 16 || wav->channels < 1 || wav->rate < 1) goto fail;
            wav->samples = malloc(size ? size : 1);
            long got = (long) fread(wav->samples, 1, size, f);
            wav->frames = got / 2 / wav->channels;
            for (long i = 0; i < wav->frames * wav->channels; i++) /* little-endian to host */
                wav->samples[i] = (int16_t) le16((unsigned char *) &wav->samples[i]);
            fclose(f);
            return 1;
        } else {
            fseek(f, size + (size & 1), SEEK_CUR);
        }
    }
fail:
    fclose(f);
    free(wav->samples);
    memset(wav, 0, sizeof(*wav));
    return 0;
}

static void freeWav(Wav *wav) {
    free(wav->samples);
    memset(wav, 0, sizeof(*wav));
}

static int writeWav(const char *path, const int16_t *samples, long frames, int channels, int rate) {
    FILE *f = fopen(path, "wb");
    if (!f) return 0;
    uint32_t data = (uint32_t) (frames * channels * 2);
    unsigned char h[44];
    uint32_t v[] = {36 + data, 16, (uint32_t) rate, (uint32_t) (rate * channels * 2), data};
    memcpy(h, "RIFF....WAVEfmt ....", 20);
    memcpy(h + 36, "data", 4);
    for (int i = 0; i < 4; i++) {
        h[4 + i] = v[0] >> 8 * i;
        h[16 + i] = v[1] >> 8 * i;
        h[24 + i] = v[2] >> 8 * i;
        h[28 + i] = v[3] >> 8 * i;
        h[40 + i] = v[4] >> 8 * i;
    }
    h[20] = 1, h[21] = 0, h[22] = channels, h[23] = 0, h[32] = channels * 2, h[33] = 0, h[34] = 16, h[35] = 0;
    fwrite(h, 1, 44, f);
    for (long i = 0; i < frames * channels; i++) {
        unsigned char s[2] = {(unsigned char) samples[i], (unsigned char) ((uint16_t) samples[i] >> 8)};
        fwrite(s, 1, 2, f);
    }
    fclose(f);
    return 1;
}

static int16_t clip(double s) { return (int16_t) (s > 32767 ? 32767 : s < -32768 ? -32768 : s); }

static double lengthMs(const Wav *wav) { return wav->rate ? wav->frames * 1000.0 / wav->rate : 0; }

/* brings positionMs up to now; the clock stops at the end */
static void advance(void) {
    double now = nowMs();
    if (playing) positionMs += (now - clockStart) * params[0];
    clockStart = now;
    if (positionMs > lengthMs(&player)) positionMs = lengthMs(&player);
}

static void setParams(float tempo, float pitch, float echo, float reverb, float flanger, float gate, float volume,
        float voiceIndex) {
    advance();
    float p[7] = {tempo, pitch, echo, reverb, flanger, gate, volume};
    memcpy(params, p, sizeof(params));
    voice = (int) voiceIndex;
}

static void callInt(JNIEnv *env, jobject thiz, const char *name, int value) {
    jclass cls = (*env)->GetObjectClass(env, thiz);
    jmethodID method = (*env)->GetMethodID(env, cls, name, "(I)V");
    if (method) (*env)->CallVoidMethod(env, thiz, method, value);
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_SuperpoweredExample(JNIEnv *env, jobject thiz,
        jint sampleRate, jint bufferSize, jstring path, jfloat tempo, jfloat pitch, jfloat echo, jfloat reverb,
        jfloat flanger, jfloat gate, jfloat volume, jfloat voiceIndex) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    freeWav(&player);
    readWav(file, &player);
    (*env)->ReleaseStringUTFChars(env, path, file);
    playing = 0;
    positionMs = 0;
    setParams(tempo, pitch, echo, reverb, flanger, gate, volume, voiceIndex);
    callInt(env, thiz, "getDuration", (int) lengthMs(&player));
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_ChangeState(JNIEnv *env, jobject thiz, jfloat tempo,
        jfloat pitch, jfloat echo, jfloat reverb, jfloat flanger, jfloat gate, jfloat volume, jfloat voiceIndex) {
    setParams(tempo, pitch, echo, reverb, flanger, gate, volume, voiceIndex);
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_onPlayPause(JNIEnv *env, jobject thiz, jboolean on) {
    advance();
    if (on && positionMs >= lengthMs(&player)) positionMs = 0; /* playing from the end starts again */
    playing = on;
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_updateSeed(JNIEnv *env, jobject thiz) {
    advance();
    callInt(env, thiz, "javaDefineString", (int) positionMs);
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_onSeed(JNIEnv *env, jobject thiz, jint ms) {
    advance();
    positionMs = ms < 0 ? 0 : ms;
    advance();
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_release(JNIEnv *env, jobject thiz) {
    advance();
    playing = 0;
    positionMs = 0;
    freeWav(&player);
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_SaveRecord(JNIEnv *env, jobject thiz, jstring in,
        jstring out) {
    const char *inPath = (*env)->GetStringUTFChars(env, in, NULL);
    const char *outPath = (*env)->GetStringUTFChars(env, out, NULL);
    Wav src;
    double rate = params[0] * pow(2.0, params[1] / 12.0);
    if (readWav(inPath, &src) && rate > 0) {
        long frames = (long) (src.frames / rate);
        int ch = src.channels;
        int16_t *dst = malloc(frames * ch * sizeof(int16_t) + 1);
        for (long i = 0; i < frames; i++) {
            double at = i * rate;
            long j = (long) at, k = j + 1 < src.frames ? j + 1 : j;
            double frac = at - j;
            for (int c = 0; c < ch; c++)
                dst[i * ch + c] = clip((src.samples[j * ch + c] * (1 - frac) + src.samples[k * ch + c] * frac) * params[6]);
        }
        writeWav(outPath, dst, frames, ch, src.rate);
        free(dst);
        freeWav(&src);
    }
    (*env)->ReleaseStringUTFChars(env, in, inPath);
    (*env)->ReleaseStringUTFChars(env, out, outPath);
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_FrequencyDomain(JNIEnv *env, jobject thiz,
        jint sampleRate, jint bufferSize, jint tag, jfloat reverb, jfloat echo, jfloat volumeDb, jfloat low,
        jfloat mid, jfloat high, jstring recordBase, jstring tempPath) {
    const char *base = (*env)->GetStringUTFChars(env, recordBase, NULL);
    snprintf(micRecordBase, sizeof(micRecordBase), "%s.wav", base);
    (*env)->ReleaseStringUTFChars(env, recordBase, base);
    float effects[5] = {reverb, echo, low, mid, high};
    memcpy(micEffects, effects, sizeof(micEffects));
    freeWav(&mic);
    readWav(getenv("VOICECHANGER_MIC"), &mic);
    micTag = tag;
    micRate = sampleRate;
    micVolumeDb = volumeDb;
    micStart = nowMs();
}

JNIEXPORT void JNICALL Java_com_pelvevex_activity_MainActivity_StopDomain(JNIEnv *env, jobject thiz) {
    if (micTag == 2 || micTag == 4) {
        long frames = (long) ((nowMs() - micStart) / 1000.0 * micRate);
        double gain = pow(10.0, micVolumeDb / 20.0);
        int16_t *out = calloc(frames + 1, sizeof(int16_t));
        for (long i = 0; i < frames; i++) {
            long j = mic.rate ? (long) ((double) i * mic.rate / micRate) : mic.frames;
            if (j >= mic.frames) break;
            double sum = 0;
            for (int c = 0; c < mic.channels; c++) sum += mic.samples[j * mic.channels + c];
            out[i] = clip(sum / mic.channels * gain);
        }
        writeWav(micRecordBase, out, frames, 1, micRate);
        free(out);
    }
    micTag = 0;
    freeWav(&mic);
}
