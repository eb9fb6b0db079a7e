/*
 * Stand-in for the native chat SDK that com.rensabex.ndk.JNI loads (libJNI.so).
 * It talks to the stub chat server (stubs/server.py) over TCP, one UTF-8 line each way:
 * to the server JSON objects with "op" = login, send or logout; from the server
 * "<type> <json>" lines, each handed unparsed to JNICallBack.callBackOrder as a NativeOrder.
 */
#include <jni.h>
#include <netdb.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>

static JavaVM *vm;
static jclass callBackClass, orderClass;
static char host[256];
static int port;
static int sock = -1;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

struct session {
	int fd;
	char *loginLine;
};

static void sendLine(int fd, const char *line) {
	pthread_mutex_lock(&lock);
	if (fd >= 0) {
		size_t len = strlen(line), off = 0;
		while (off < len) {
			ssize_t n = send(fd, line + off, len - off, MSG_NOSIGNAL);
			if (n <= 0) break;
			off += n;
		}
	}
	pthread_mutex_unlock(&lock);
}

/* A Java string as standard UTF-8, to free(): GetStringUTFChars gives modified UTF-8, which
 * writes a character outside the BMP (an emoji) as two 3-byte surrogates. */
static char *toUtf8(JNIEnv *env, jstring s) {
	if (!s) return NULL;
	jsize n = (*env)->GetStringLength(env, s);
	const jchar *u = (*env)->GetStringChars(env, s, NULL);
	char *out = malloc(n * 3 + 1), *p = out;
	for (jsize i = 0; i < n; i++) {
		unsigned c = u[i];
		if (c >= 0xD800 && c < 0xDC00 && i + 1 < n && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
			c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
		if (c < 0x80) *p++ = c;
		else if (c < 0x800) { *p++ = 0xC0 | c >> 6; *p++ = 0x80 | (c & 0x3F); }
		else if (c < 0x10000) { *p++ = 0xE0 | c >> 12; *p++ = 0x80 | (c >> 6 & 0x3F); *p++ = 0x80 | (c & 0x3F); }
		else { *p++ = 0xF0 | c >> 18; *p++ = 0x80 | (c >> 12 & 0x3F); *p++ = 0x80 | (c >> 6 & 0x3F); *p++ = 0x80 | (c & 0x3F); }
	}
	*p = 0;
	(*env)->ReleaseStringChars(env, s, u);
	return out;
}

/* A Java string from standard UTF-8, which NewStringUTF (modified UTF-8) cuts at a 4-byte character. */
static jstring fromUtf8(JNIEnv *env, const char *s) {
	jchar *u = malloc((strlen(s) + 1) * sizeof(jchar));
	jsize n = 0;
	const unsigned char *p = (const unsigned char *) s;
	while (*p) {
		unsigned c = *p++;
		int more = c >= 0xF0 ? 3 : c >= 0xE0 ? 2 : c >= 0xC0 ? 1 : 0;
		if (more) c &= 0x3F >> more;
		for (; more && (*p & 0xC0) == 0x80; more--) c = c << 6 | (*p++ & 0x3F);
		if (c >= 0x10000) { c -= 0x10000; u[n++] = 0xD800 + (c >> 10); u[n++] = 0xDC00 + (c & 0x3FF); }
		else u[n++] = c;
	}
	jstring out = (*env)->NewString(env, u, n);
	free(u);
	return out;
}

/* Appends s to buf as a JSON string literal. */
static void appendJson(char *buf, size_t cap, const char *s) {
	size_t n = strlen(buf);
	if (n + 1 < cap) buf[n++] = '"';
	for (; s && *s && n + 8 < cap; s++) {
		unsigned char c = (unsigned char) *s;
		if (c == '"' || c == '\\') { buf[n++] = '\\'; buf[n++] = c; }
		else if (c < 0x20) n += sprintf(buf + n, "\\u%04x", c);
		else buf[n++] = c;
	}
	if (n + 1 < cap) buf[n++] = '"';
	buf[n] = 0;
}

static int connectTo(void) {
	struct addrinfo hints, *res, *ai;
	char service[16];
	int fd = -1;
	memset(&hints, 0, sizeof hints);
	hints.ai_socktype = SOCK_STREAM;
	snprintf(service, sizeof service, "%d", port);
	if (getaddrinfo(host, service, &hints, &res) != 0) return -1;
	for (ai = res; ai; ai = ai->ai_next) {
		fd = socket(ai->ai_family, ai->ai_socktype, ai->ai_protocol);
		if (fd < 0) continue;
		if (connect(fd, ai->ai_addr, ai->ai_addrlen) == 0) break;
		close(fd);
		fd = -1;
	}
	freeaddrinfo(res);
	return fd;
}

static void deliver(JNIEnv *env, int type, const char *json) {
	jobject order = (*env)->AllocObject(env, orderClass);
	jstring text = fromUtf8(env, json);
	(*env)->SetObjectField(env, order, (*env)->GetFieldID(env, orderClass, "json", "Ljava/lang/String;"), text);
	(*env)->SetIntField(env, order, (*env)->GetFieldID(env, orderClass, "type", "I"), type);
	jmethodID cb = (*env)->GetStaticMethodID(env, callBackClass, "callBackOrder", "(Lcom/rensabex/ndk/NativeOrder;)V");
	(*env)->CallStaticVoidMethod(env, callBackClass, cb, order);
	if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, order);
}

/* Connects, logs in and hands every order line to Java until the connection ends. */
static void *reader(void *arg) {
	struct session *s = arg;
	JNIEnv *env;
	(*vm)->AttachCurrentThread(vm, (void **) &env, NULL);
	s->fd = connectTo();
	if (s->fd < 0) {
		deliver(env, 3, "{\"ret\":-1,\"error\":\"connect failed\"}");
		free(s->loginLine);
		free(s);
		(*vm)->DetachCurrentThread(vm);
		return NULL;
	}
	pthread_mutex_lock(&lock);
	sock = s->fd;
	pthread_mutex_unlock(&lock);
	sendLine(s->fd, s->loginLine);
	free(s->loginLine);
	FILE *in = fdopen(s->fd, "r");
	size_t cap = 0;
	char *line = NULL;
	ssize_t len;
	while ((len = getline(&line, &cap, in)) > 0) {
		while (len > 0 && (line[len - 1] == '\n' || line[len - 1] == '\r')) line[--len] = 0;
		char *space = strchr(line, ' ');
		if (!space) continue;
		*space = 0;
		deliver(env, atoi(line), space + 1);
	}
	free(line);
	pthread_mutex_lock(&lock);
	if (sock == s->fd) sock = -1;
	pthread_mutex_unlock(&lock);
	fclose(in);
	free(s);
	(*vm)->DetachCurrentThread(vm);
	return NULL;
}

static void closeSession(void) {
	pthread_mutex_lock(&lock);
	if (sock >= 0) shutdown(sock, SHUT_RDWR);
	sock = -1;
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL Java_com_rensabex_ndk_JNI_initJNI(JNIEnv *env, jclass cls, jstring ip, jint servPort, jboolean gl) {
	(*env)->GetJavaVM(env, &vm);
	if (!callBackClass) {
		callBackClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/rensabex/ndk/JNICallBack"));
		orderClass = (*env)->NewGlobalRef(env, (*env)->FindClass(env, "com/rensabex/ndk/NativeOrder"));
	}
	char *h = toUtf8(env, ip);
	snprintf(host, sizeof host, "%s", h);
	free(h);
	port = servPort;
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_releaseJNI(JNIEnv *env, jclass cls) {
	closeSession();
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_login(JNIEnv *env, jclass cls, jint userId, jint userType,
		jstring nickName, jstring chcode, jint timestamp) {
	char buf[2048];
	char *nick = toUtf8(env, nickName);
	char *code = toUtf8(env, chcode);
	snprintf(buf, sizeof buf, "{\"op\":\"login\",\"userId\":%d,\"userType\":%d,\"nickName\":", userId, userType);
	appendJson(buf, sizeof buf, nick);
	strcat(buf, ",\"chcode\":");
	appendJson(buf, sizeof buf, code);
	strcat(buf, "}\n");
	free(nick);
	free(code);
	closeSession();
	struct session *s = malloc(sizeof *s);
	s->loginLine = strdup(buf);
	pthread_t t;
	pthread_create(&t, NULL, reader, s);
	pthread_detach(t);
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_loginOutClassRoom(JNIEnv *env, jclass cls) {
	sendLine(sock, "{\"op\":\"logout\"}\n");
	closeSession();
}

JNIEXPORT void JNICALL Java_com_rensabex_ndk_JNI_sendTextMessage(JNIEnv *env, jclass cls, jint toId, jint toType,
		jint chatType, jint msgType, jstring msg, jint msgLength, jint fileSize, jint timeLen, jint sequence) {
	char *text = toUtf8(env, msg);
	size_t cap = (text ? strlen(text) * 6 : 0) + 512;
	char *buf = malloc(cap);
	snprintf(buf, cap, "{\"op\":\"send\",\"toId\":%d,\"toType\":%d,\"chatType\":%d,\"msgType\":%d,\"msg\":",
			toId, toType, chatType, msgType);
	appendJson(buf, cap, text);
	snprintf(buf + strlen(buf), cap - strlen(buf), ",\"msgLength\":%d,\"fileSize\":%d,\"timeLen\":%d,\"sequence\":%d}\n",
			msgLength, fileSize, timeLen, sequence);
	free(text);
	sendLine(sock, buf);
	free(buf);
}
