/*
 * Stand-in for the vendor's native video SDK library and the recording server it talks to, which
 * can't be had here. It implements the native methods of com.ralleto.sdk.JniInterface over fixed
 * tables, with no threads and no network: every answer is computed from what the calls handed it.
 * Cameras give a 320x240 picture whose bytes ramp from 0 in the left column to 255 in the right.
 * Result codes: 0 success, 1 refused, 4 no session with that StreamingHandle on that player.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX 64
#define FN(name) JNIEXPORT jint JNICALL Java_com_ralleto_sdk_JniInterface_##name
#define ARGS JNIEnv *env, jobject self
#define REMOVE(table, count, i) memmove(&table[i], &table[(i) + 1], (--count - (i)) * sizeof table[0])
#define FIELD(obj, name, sig) (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, sig)
#define METHOD(obj, name, sig) (*env)->GetMethodID(env, (*env)->GetObjectClass(env, obj), name, sig)

enum { STOPPED, PLAYING, PAUSED };

typedef struct { jlong handle; jint port; char *host, *user; } Login;
typedef struct { jlong player; jobject handle; jint index, profile, width, height, audio; } Session;
typedef struct {
	jlong handle;
	int state, records, current;
	double speed, position, since, start[MAX], end[MAX];
} Player;

static Login logins[MAX];
static Session sessions[MAX];
static Player players[MAX];
static int loginCount, sessionCount, playerCount;
static jlong lastHandle;
static const char *timeFields[] = { "year", "month", "day", "hour", "minute", "second" };

static double now(void)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return ts.tv_sec + ts.tv_nsec / 1e9;
}

static int findLogin(jlong handle)
{
	for (int i = 0; i < loginCount; i++)
		if (logins[i].handle == handle)
			return i;
	return -1;
}

/* Finds the player and, while it plays, moves its position on by the time since the last call. */
static Player *findPlayer(jlong handle)
{
	for (int i = 0; i < playerCount; i++) {
		Player *p = &players[i];
		if (p->handle != handle)
			continue;
		if (p->state == PLAYING) {
			double t = now();
			p->position += (t - p->since) * p->speed;
			p->since = t;
			if (p->position > p->end[p->current])
				p->position = p->end[p->current];
		}
		return p;
	}
	return NULL;
}

/* The player when a record is open on it, else NULL. */
static Player *openPlayer(jlong handle)
{
	Player *p = findPlayer(handle);
	return p && p->records ? p : NULL;
}

/* 0 with *found set, 1 for an unknown player, 4 when no session of the player has that handle. */
static int findSession(JNIEnv *env, jlong player, jobject handle, Session **found)
{
	if (!findPlayer(player))
		return 1;
	for (int i = 0; i < sessionCount; i++)
		if (sessions[i].player == player && (*env)->IsSameObject(env, sessions[i].handle, handle)) {
			*found = &sessions[i];
			return 0;
		}
	return 4;
}

static void dropSession(JNIEnv *env, int i)
{
	(*env)->DeleteGlobalRef(env, sessions[i].handle);
	REMOVE(sessions, sessionCount, i);
}

static char *copyString(JNIEnv *env, jstring s)
{
	const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, s, chars);
	return copy;
}

static FILE *openFile(JNIEnv *env, jstring name)
{
	if (!name)
		return NULL;
	char *path = copyString(env, name);
	FILE *f = fopen(path, "w");
	free(path);
	return f;
}

/* Every byte of a pixel in column x is x * 255 / (width - 1). */
static void ramp(unsigned char *image, int width, int height, int bytesPerPixel)
{
	for (long i = 0; i < (long) width * height * bytesPerPixel; i++)
		image[i] = width == 1 ? 0 : i / bytesPerPixel % width * 255 / (width - 1);
}

/* Reads an NpDateTime (UTC) as seconds; 1 when it is null. */
static int readTime(JNIEnv *env, jobject time, double *seconds)
{
	if (!time)
		return 1;
	int v[6];
	for (int i = 0; i < 6; i++)
		v[i] = (*env)->GetIntField(env, time, FIELD(time, timeFields[i], "I"));
	struct tm tm = { .tm_year = v[0] - 1900, .tm_mon = v[1] - 1, .tm_mday = v[2],
		.tm_hour = v[3], .tm_min = v[4], .tm_sec = v[5] };
	*seconds = timegm(&tm);
	return 0;
}

static void writeTime(JNIEnv *env, jobject time, double seconds)
{
	time_t t = seconds;
	struct tm tm;
	gmtime_r(&t, &tm);
	int v[6] = { tm.tm_year + 1900, tm.tm_mon + 1, tm.tm_mday, tm.tm_hour, tm.tm_min, tm.tm_sec };
	for (int i = 0; i < 6; i++)
		(*env)->SetIntField(env, time, FIELD(time, timeFields[i], "I"), v[i]);
}

/* Reads the NpDateTime field start or end of a record or an export content. */
static jobject timeField(JNIEnv *env, jobject obj, const char *name)
{
	return (*env)->GetObjectField(env, obj, FIELD(obj, name, "Lcom/ralleto/sdk/NpDateTime;"));
}

JNIEXPORT jlong JNICALL Java_com_ralleto_sdk_JniInterface_Login(ARGS, jstring host, jint port, jstring user, jstring password)
{
	if (!host || !user || !(*env)->GetStringUTFLength(env, user) || loginCount == MAX)
		return 0;
	logins[loginCount] = (Login) { ++lastHandle, port, copyString(env, host), copyString(env, user) };
	return logins[loginCount++].handle;
}

FN(Logout)(ARGS, jlong server)
{
	int i = findLogin(server);
	if (i < 0)
		return 1;
	free(logins[i].host);
	free(logins[i].user);
	REMOVE(logins, loginCount, i);
	return 0;
}

FN(GetServerList)(ARGS, jlong server, jobject list)
{
	if (findLogin(server) < 0 || !list)
		return 1;
	jmethodID add = METHOD(list, "add", "(JJLjava/lang/String;Ljava/lang/String;)V");
	for (int i = 0; i < loginCount; i++)
		(*env)->CallVoidMethod(env, list, add, logins[i].handle, (jlong) logins[i].port,
			(*env)->NewStringUTF(env, logins[i].host), (*env)->NewStringUTF(env, logins[i].user));
	return 0;
}

static jint createPlayer(JNIEnv *env, jlong server, jobject info)
{
	if (findLogin(server) < 0 || !info || playerCount == MAX)
		return 1;
	players[playerCount] = (Player) { .handle = ++lastHandle, .speed = 1.0 };
	(*env)->SetLongField(env, info, FIELD(info, "m_Handle", "J"), players[playerCount++].handle);
	return 0;
}

static jint destroyPlayer(JNIEnv *env, jobject info)
{
	if (!info)
		return 1;
	jfieldID field = FIELD(info, "m_Handle", "J");
	jlong handle = (*env)->GetLongField(env, info, field);
	Player *p = findPlayer(handle);
	if (!p)
		return 1;
	for (int i = sessionCount - 1; i >= 0; i--)
		if (sessions[i].player == handle)
			dropSession(env, i);
	REMOVE(players, playerCount, p - players);
	(*env)->SetLongField(env, info, field, 0);
	return 0;
}

/* Keeps the session's handle, index, profile code (0 when null) and frame size. */
static jint attach(JNIEnv *env, jlong player, jobject id, jobject session, jobject profile, jobject scale)
{
	if (!findPlayer(player) || !id || !session || sessionCount == MAX)
		return 1;
	Session s = { player, NULL, 0, 0, 320, 240, 0 };
	s.handle = (*env)->NewGlobalRef(env, (*env)->GetObjectField(env, session,
		FIELD(session, "m_Handle", "Lcom/ralleto/sdk/StreamingHandle;")));
	s.index = (*env)->GetIntField(env, session, FIELD(session, "m_Index", "I"));
	if (profile)
		s.profile = (*env)->CallIntMethod(env, profile, METHOD(profile, "GetCode", "()I"));
	if (scale) {
		jint width = (*env)->GetIntField(env, scale, FIELD(scale, "width", "I"));
		jint height = (*env)->GetIntField(env, scale, FIELD(scale, "height", "I"));
		if (width > 0 && height > 0) {
			s.width = width;
			s.height = height;
		}
	}
	sessions[sessionCount++] = s;
	return 0;
}

static jint detach(JNIEnv *env, jlong player, jobject handle)
{
	Session *s;
	int ret = findSession(env, player, handle, &s);
	if (!ret)
		dropSession(env, s - sessions);
	return ret;
}

static jint audioOn(JNIEnv *env, jlong player, jobject handle)
{
	Session *s;
	int ret = findSession(env, player, handle, &s);
	if (!ret)
		s->audio = 1;
	return ret;
}

static jint audioOff(jlong player)
{
	if (!findPlayer(player))
		return 1;
	for (int i = 0; i < sessionCount; i++)
		if (sessions[i].player == player)
			sessions[i].audio = 0;
	return 0;
}

static jint scaledSnapshot(JNIEnv *env, jbyteArray image, jlong player, jobject handle, jint format, jint width, jint height)
{
	Session *s;
	int ret = findSession(env, player, handle, &s);
	if (ret)
		return ret;
	if (!width || !height) {
		width = s->width;
		height = s->height;
	}
	int bytesPerPixel = format == 0 ? 3 : format == 1 ? 4 : 0;
	if (!image || !bytesPerPixel || width <= 0 || height <= 0
			|| (*env)->GetArrayLength(env, image) < (long long) width * height * bytesPerPixel)
		return 1;
	jbyte *bytes = (*env)->GetByteArrayElements(env, image, NULL);
	ramp((unsigned char *) bytes, width, height, bytesPerPixel);
	(*env)->ReleaseByteArrayElements(env, image, bytes, 0);
	return 0;
}

/* Writes the camera's own 320x240 picture as a binary PPM. */
static jint originalSnapshot(JNIEnv *env, jlong player, jstring name)
{
	int i = 0;
	while (i < sessionCount && sessions[i].player != player)
		i++;
	if (!findPlayer(player) || i == sessionCount)
		return 1;
	FILE *f = openFile(env, name);
	if (!f)
		return 1;
	static unsigned char image[320 * 240 * 3];
	ramp(image, 320, 240, 3);
	fputs("P6\n320 240\n255\n", f);
	fwrite(image, 1, sizeof image, f);
	return fclose(f) ? 1 : 0;
}

FN(CreateLiveViewPlayer)(ARGS, jlong server, jobject info) { return createPlayer(env, server, info); }
FN(DestroyLiveViewPlayer)(ARGS, jobject info) { return destroyPlayer(env, info); }
FN(LiveViewAttachSessionExt)(ARGS, jlong player, jobject id, jobject session, jobject profile, jobject format, jobject scale)
{
	return attach(env, player, id, session, profile, scale);
}
FN(LiveViewAttachSessionExtExt)(ARGS, jlong player, jobject id, jobject session, jobject profile, jobject format, jobject scale)
{
	return attach(env, player, id, session, profile, scale);
}
FN(LiveViewDetachSession)(ARGS, jlong player, jobject handle) { return detach(env, player, handle); }
FN(LiveViewDetachSessionExtExt)(ARGS, jlong player, jobject handle) { return detach(env, player, handle); }
FN(LiveViewSetAudioOn)(ARGS, jlong player, jobject handle) { return audioOn(env, player, handle); }
FN(LiveViewSetAudioOff)(ARGS, jlong player) { return audioOff(player); }

/* width x height x 25 / 1000 kbit/s, halved for each step of the profile code; 0 without a session. */
JNIEXPORT jdouble JNICALL Java_com_ralleto_sdk_JniInterface_LiveViewGetSessionBitrate(ARGS, jlong player, jobject handle)
{
	Session *s;
	if (findSession(env, player, handle, &s))
		return 0;
	return (double) s->width * s->height * 25 / 1000 / (1 << s->profile);
}

FN(LiveViewGetScaleSnapShotImage)(ARGS, jbyteArray image, jlong player, jobject handle, jint format, jint width, jint height)
{
	return scaledSnapshot(env, image, player, handle, format, width, height);
}
FN(LiveViewSaveSnapShotOriginalImage)(ARGS, jlong player, jstring name) { return originalSnapshot(env, player, name); }

FN(CreatePlaybackPlayer)(ARGS, jlong server, jobject info) { return createPlayer(env, server, info); }
FN(DestroyPlaybackPlayer)(ARGS, jobject info) { return destroyPlayer(env, info); }
FN(PlaybackAttachSessionExt)(ARGS, jlong player, jobject id, jobject session, jobject format, jobject scale)
{
	return attach(env, player, id, session, NULL, scale);
}
FN(PlaybackAttachSessionExtExt)(ARGS, jlong player, jobject id, jobject session, jobject format, jobject scale)
{
	return attach(env, player, id, session, NULL, scale);
}
FN(PlaybackDetachSession)(ARGS, jlong player, jobject handle) { return detach(env, player, handle); }
FN(PlaybackDetachSessionExtExt)(ARGS, jlong player, jobject handle) { return detach(env, player, handle); }
FN(PlaybackSetAudioOn)(ARGS, jlong player, jobject handle) { return audioOn(env, player, handle); }
FN(PlaybackSetAudioOff)(ARGS, jlong player) { return audioOff(player); }
FN(PlaybackGetScaleSnapShotImage)(ARGS, jbyteArray image, jlong player, jobject handle, jint format, jint width, jint height)
{
	return scaledSnapshot(env, image, player, handle, format, width, height);
}
FN(PlaybackSaveSnapShotOriginalImage)(ARGS, jlong player, jstring name) { return originalSnapshot(env, player, name); }

/* Takes the records, puts the position at the first one's start and pauses. */
static jint openRecords(Player *p, int count, const double *start, const double *end)
{
	memcpy(p->start, start, count * sizeof *start);
	memcpy(p->end, end, count * sizeof *end);
	p->records = count;
	p->current = 0;
	p->position = start[0];
	p->state = PAUSED;
	return 0;
}

FN(PlaybackOpenRecord)(ARGS, jlong player, jobject startTime, jobject endTime)
{
	Player *p = findPlayer(player);
	double start, end;
	if (!p || readTime(env, startTime, &start) || readTime(env, endTime, &end) || end <= start)
		return 1;
	return openRecords(p, 1, &start, &end);
}

/* Clips each record to [start, end] and drops the empty ones. */
FN(PlaybackOpenSequencedRecord)(ARGS, jlong player, jobject startTime, jobject endTime, jobjectArray records)
{
	Player *p = findPlayer(player);
	double start, end, starts[MAX], ends[MAX];
	if (!p || !records || readTime(env, startTime, &start) || readTime(env, endTime, &end))
		return 1;
	int count = 0;
	for (jsize i = 0; i < (*env)->GetArrayLength(env, records); i++) {
		jobject record = (*env)->GetObjectArrayElement(env, records, i);
		double s, e;
		if (!record || readTime(env, timeField(env, record, "start"), &s) || readTime(env, timeField(env, record, "end"), &e))
			return 1;
		s = s < start ? start : s;
		e = e > end ? end : e;
		if (e <= s)
			continue;
		if (count == MAX)
			return 1;
		starts[count] = s;
		ends[count++] = e;
	}
	return count ? openRecords(p, count, starts, ends) : 1;
}

FN(PlaybackSeek)(ARGS, jlong player, jobject time)
{
	Player *p = openPlayer(player);
	double t;
	if (!p || readTime(env, time, &t))
		return 1;
	for (int i = 0; i < p->records; i++)
		if (p->start[i] <= t && t <= p->end[i]) {
			p->current = i;
			p->position = t;
			return 0;
		}
	return 1;
}

FN(PlaybackPlay)(ARGS, jlong player)
{
	Player *p = openPlayer(player);
	if (!p)
		return 1;
	p->since = now();
	p->state = PLAYING;
	return 0;
}

FN(PlaybackPause)(ARGS, jlong player)
{
	Player *p = openPlayer(player);
	if (!p)
		return 1;
	p->state = PAUSED;
	return 0;
}

/* Moves one second inside the current record and pauses. */
static jint step(jlong player, int seconds)
{
	Player *p = openPlayer(player);
	if (!p || p->position + seconds < p->start[p->current] || p->position + seconds > p->end[p->current])
		return 1;
	p->position += seconds;
	p->state = PAUSED;
	return 0;
}

/* Goes to the start of the next or previous record. */
static jint skip(jlong player, int records)
{
	Player *p = openPlayer(player);
	if (!p || p->current + records < 0 || p->current + records >= p->records)
		return 1;
	p->current += records;
	p->position = p->start[p->current];
	return 0;
}

FN(PlaybackStepForward)(ARGS, jlong player) { return step(player, 1); }
FN(PlaybackStepBackward)(ARGS, jlong player) { return step(player, -1); }
FN(PlaybackNext)(ARGS, jlong player) { return skip(player, 1); }
FN(PlaybackPrevious)(ARGS, jlong player) { return skip(player, -1); }

FN(PlaybackSetSpeed)(ARGS, jlong player, jobject speed)
{
	Player *p = openPlayer(player);
	if (!p || !speed)
		return 1;
	jfloat value = (*env)->CallFloatMethod(env, speed, METHOD(speed, "floatValue", "()F"));
	if (!(value > 0))
		return 1;
	p->speed = value;
	return 0;
}

FN(PlaybackGetSpeed)(ARGS, jlong player, jobject speed)
{
	Player *p = openPlayer(player);
	if (!p || !speed)
		return 1;
	jclass floatClass = (*env)->FindClass(env, "java/lang/Float");
	jobject value = (*env)->CallStaticObjectMethod(env, floatClass,
		(*env)->GetStaticMethodID(env, floatClass, "valueOf", "(F)Ljava/lang/Float;"), (jfloat) p->speed);
	(*env)->CallVoidMethod(env, speed, METHOD(speed, "set", "(Ljava/lang/Object;)V"), value);
	return 0;
}

FN(PlaybackGetTime)(ARGS, jlong player, jobject time)
{
	Player *p = openPlayer(player);
	if (!p || !time)
		return 1;
	writeTime(env, time, p->position);
	return 0;
}

FN(PlaybackGetPlayerState)(ARGS, jlong player, jobject state)
{
	Player *p = findPlayer(player);
	if (!p || !state)
		return 1;
	(*env)->SetIntField(env, state, FIELD(state, "m_state", "I"), p->state);
	return 0;
}

/* The one export format, code 0 "TXT": a line of the profile, then one line per second. */
FN(PlaybackExportVideo)(ARGS, jobject info, jobject content, jstring name, jint format, jint profile, jobject eventHandle, jobject osdHandle)
{
	double start, end;
	if (!info || !content || format != 0 || !findPlayer((*env)->GetLongField(env, info, FIELD(info, "m_Handle", "J")))
			|| readTime(env, timeField(env, content, "start"), &start)
			|| readTime(env, timeField(env, content, "end"), &end) || end <= start)
		return 1;
	FILE *f = openFile(env, name);
	if (!f)
		return 1;
	fprintf(f, "TXT profile %d\n", profile);
	for (double t = start; t < end; t++) {
		char line[32];
		time_t seconds = t;
		struct tm tm;
		strftime(line, sizeof line, "%Y-%m-%d %H:%M:%S\n", gmtime_r(&seconds, &tm));
		fputs(line, f);
	}
	return fclose(f) ? 1 : 0;
}

FN(PlaybackStopExport)(ARGS, jlong player) { return findPlayer(player) ? 0 : 1; }

FN(PlaybackGetExportFormatList)(ARGS, jlong player, jobject vector)
{
	if (!findPlayer(player) || !vector)
		return 1;
	jclass formatClass = (*env)->FindClass(env, "com/ralleto/sdk/NpExportFormat");
	jobject format = (*env)->NewObject(env, formatClass,
		(*env)->GetMethodID(env, formatClass, "<init>", "(ILjava/lang/String;)V"), 0, (*env)->NewStringUTF(env, "TXT"));
	(*env)->CallBooleanMethod(env, vector, METHOD(vector, "add", "(Ljava/lang/Object;)Z"), format);
	return 0;
}
