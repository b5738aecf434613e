/*
 * IQClassmutePhotoJniUdpServer 的本地库: UDP 服务器端.
 * Java 端的句柄是表的下标 (不是指针), 释放后的句柄只返回 -1 / false.
 */
#include <jni.h>
#include <pthread.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define MAX_SERVER 16

typedef struct {
	int used;       //是否已分配
	int stopped;    //是否已停止
	int inRecv;     //正在等待数据的线程数
	int fd;
	struct sockaddr_in addr;
} UdpServer;

static UdpServer servers[MAX_SERVER];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

//根据句柄取服务器, 无效返回NULL (调用前加锁)
static UdpServer *getServer(jint h)
{
	if (h < 0 || h >= MAX_SERVER || !servers[h].used) {
		return NULL;
	}
	return &servers[h];
}

//绑定端口 (调用前加锁)
static jboolean bindServer(UdpServer *server)
{
	if (server->fd >= 0) {
		return server->stopped ? JNI_FALSE : JNI_TRUE;
	}
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0) {
		return JNI_FALSE;
	}
	if (bind(fd, (struct sockaddr *)&server->addr, sizeof(server->addr)) < 0) {
		close(fd);
		return JNI_FALSE;
	}
	server->fd = fd;
	server->stopped = 0;
	return JNI_TRUE;
}

//停止: 先shutdown唤醒等待中的recv, 没有线程在等待时才close (调用前加锁)
static void stopServer(UdpServer *server)
{
	server->stopped = 1;
	if (server->fd >= 0) {
		shutdown(server->fd, SHUT_RDWR);
		if (server->inRecv == 0) {
			close(server->fd);
			server->fd = -1;
		}
	}
}

JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_getServerThread(JNIEnv *env, jobject obj, jint port, jstring addr)
{
	const char *ip = (*env)->GetStringUTFChars(env, addr, NULL);
	struct in_addr inAddr;
	int ok = ip != NULL && inet_pton(AF_INET, ip, &inAddr) == 1;
	if (ip != NULL) {
		(*env)->ReleaseStringUTFChars(env, addr, ip);
	}
	if (!ok) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	jint h = -1;
	for (int i = 0; i < MAX_SERVER; i++) {
		if (!servers[i].used && servers[i].inRecv == 0) {
			h = i;
			break;
		}
	}
	if (h >= 0) {
		UdpServer *server = &servers[h];
		memset(server, 0, sizeof(UdpServer));
		server->used = 1;
		server->fd = -1;
		server->addr.sin_family = AF_INET;
		server->addr.sin_port = htons(port);
		server->addr.sin_addr = inAddr;
	}
	pthread_mutex_unlock(&lock);
	return h;
}

JNIEXPORT jboolean JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_startUdpServer(JNIEnv *env, jobject obj, jint h)
{
	pthread_mutex_lock(&lock);
	UdpServer *server = getServer(h);
	jboolean result = server != NULL ? bindServer(server) : JNI_FALSE;
	pthread_mutex_unlock(&lock);
	return result;
}

//重新打开
JNIEXPORT void JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_startThread(JNIEnv *env, jobject obj, jint h)
{
	Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_startUdpServer(env, obj, h);
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_stopThread(JNIEnv *env, jobject obj, jint h)
{
	pthread_mutex_lock(&lock);
	UdpServer *server = getServer(h);
	if (server != NULL) {
		stopServer(server);
	}
	pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_releaseServerThread(JNIEnv *env, jobject obj, jint h)
{
	pthread_mutex_lock(&lock);
	UdpServer *server = getServer(h);
	if (server != NULL) {
		stopServer(server);
		server->used = 0;
	}
	pthread_mutex_unlock(&lock);
}

//等待一个数据包, 返回前4个字节(大端)的int; 停止、释放或失败返回-1
JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_Socket_Udp_Server_IQClassmutePhotoJniUdpServer_getETPDData(JNIEnv *env, jobject obj, jint h)
{
	pthread_mutex_lock(&lock);
	UdpServer *server = getServer(h);
	if (server == NULL || server->stopped || server->fd < 0) {
		pthread_mutex_unlock(&lock);
		return -1;
	}
	int fd = server->fd;
	server->inRecv++;
	pthread_mutex_unlock(&lock);

	unsigned char buf[1024];
	ssize_t len = recv(fd, buf, sizeof(buf), 0);

	pthread_mutex_lock(&lock);
	server = &servers[h];
	server->inRecv--;
	int stopped = server->stopped;
	if (stopped && server->inRecv == 0 && server->fd >= 0) {
		close(server->fd);
		server->fd = -1;
	}
	pthread_mutex_unlock(&lock);

	if (stopped || len < 4) {
		return -1;
	}
	return (jint)(((unsigned int)buf[0] << 24) | ((unsigned int)buf[1] << 16) | ((unsigned int)buf[2] << 8) | buf[3]);
}
