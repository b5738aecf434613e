/*
 * TakePhotoThread 的本地库: 游戏端把 IQClassMuteGlobal 的命令 (拍照 1, 显示照片 2)
 * 以4字节大端int的UDP数据包发给照片服务 (IQClassMuteGlobal.localIp:serverRecvPort).
 * Java 端的 id 是表的下标 (不是指针).
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define MAX_THREAD 16
#define LOCAL_IP "127.0.0.1"      //IQClassMuteGlobal.localIp
#define SERVER_RECV_PORT 15200    //IQClassMuteGlobal.serverRecvPort
#define TAKEPHOTO 1               //IQClassMuteGlobal.TAKEPHOTO
#define SHOWPHOTO 2               //IQClassMuteGlobal.SHOWPHOTO

typedef struct {
	int used;
	int fd;    //未启动时为-1
} PhotoThread;

static PhotoThread threads[MAX_THREAD];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

//关闭客户端 (调用前加锁)
static void closeThread(PhotoThread *thread)
{
	if (thread->fd >= 0) {
		close(thread->fd);
		thread->fd = -1;
	}
}

//发送命令, 未启动时什么也不做
static void sendCommand(jint id, int command)
{
	unsigned char buf[4];
	buf[0] = (command >> 24) & 0xFF;
	buf[1] = (command >> 16) & 0xFF;
	buf[2] = (command >> 8) & 0xFF;
	buf[3] = command & 0xFF;
	pthread_mutex_lock(&lock);
	if (id >= 0 && id < MAX_THREAD && threads[id].used && threads[id].fd >= 0) {
		send(threads[id].fd, buf, sizeof(buf), 0);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_jniGetPhotoThread(JNIEnv *env, jobject obj)
{
	jint id = -1;
	pthread_mutex_lock(&lock);
	for (int i = 0; i < MAX_THREAD; i++) {
		if (!threads[i].used) {
			threads[i].used = 1;
			threads[i].fd = -1;
			id = i;
			break;
		}
	}
	pthread_mutex_unlock(&lock);
	return id;
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_takePhoto(JNIEnv *env, jobject obj, jint id)
{
	sendCommand(id, TAKEPHOTO);
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_showPhoto(JNIEnv *env, jobject obj, jint id)
{
	sendCommand(id, SHOWPHOTO);
}

//打开连向照片服务的UDP客户端
JNIEXPORT void JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_startPhotoThread(JNIEnv *env, jobject obj, jint id)
{
	pthread_mutex_lock(&lock);
	if (id >= 0 && id < MAX_THREAD && threads[id].used && threads[id].fd < 0) {
		struct sockaddr_in addr;
		memset(&addr, 0, sizeof(addr));
		addr.sin_family = AF_INET;
		addr.sin_port = htons(SERVER_RECV_PORT);
		inet_pton(AF_INET, LOCAL_IP, &addr.sin_addr);
		int fd = socket(AF_INET, SOCK_DGRAM, 0);
		if (fd >= 0 && connect(fd, (struct sockaddr *)&addr, sizeof(addr)) < 0) {
			close(fd);
			fd = -1;
		}
		threads[id].fd = fd;
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_stopPhotoThread(JNIEnv *env, jobject obj, jint id)
{
	pthread_mutex_lock(&lock);
	if (id >= 0 && id < MAX_THREAD && threads[id].used) {
		closeThread(&threads[id]);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_takePhotoThread_TakePhotoThread_releasePhotoThread(JNIEnv *env, jobject obj, jint id)
{
	pthread_mutex_lock(&lock);
	if (id >= 0 && id < MAX_THREAD && threads[id].used) {
		closeThread(&threads[id]);
		threads[id].used = 0;
	}
	pthread_mutex_unlock(&lock);
}
