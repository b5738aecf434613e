/*
 * IQClassmutePhotoJniUdpClient 的本地库: UDP 客户端.
 * Java 端的句柄是表的下标 (不是指针), 关闭后的句柄只返回失败.
 */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <netinet/in.h>
#include <sys/socket.h>

#define MAX_CLIENT 16

typedef struct {
	int used;
	int fd;
	struct sockaddr_in addr;
} UdpClient;

static UdpClient clients[MAX_CLIENT];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

//根据句柄取socket, 无效返回-1
static int getClientFd(jint h)
{
	int fd = -1;
	pthread_mutex_lock(&lock);
	if (h >= 0 && h < MAX_CLIENT && clients[h].used) {
		fd = clients[h].fd;
	}
	pthread_mutex_unlock(&lock);
	return fd;
}

JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_Socket_Udp_Client_IQClassmutePhotoJniUdpClient_jniGetUdpClientSocket(JNIEnv *env, jobject obj, jint port, jstring ip)
{
	const char *ipStr = (*env)->GetStringUTFChars(env, ip, NULL);
	struct in_addr inAddr;
	int ok = ipStr != NULL && inet_pton(AF_INET, ipStr, &inAddr) == 1;
	if (ipStr != NULL) {
		(*env)->ReleaseStringUTFChars(env, ip, ipStr);
	}
	if (!ok) {
		return -1;
	}
	int fd = socket(AF_INET, SOCK_DGRAM, 0);
	if (fd < 0) {
		return -1;
	}
	pthread_mutex_lock(&lock);
	jint h = -1;
	for (int i = 0; i < MAX_CLIENT; i++) {
		if (!clients[i].used) {
			h = i;
			break;
		}
	}
	if (h >= 0) {
		UdpClient *client = &clients[h];
		memset(client, 0, sizeof(UdpClient));
		client->used = 1;
		client->fd = fd;
		client->addr.sin_family = AF_INET;
		client->addr.sin_port = htons(port);
		client->addr.sin_addr = inAddr;
	}
	pthread_mutex_unlock(&lock);
	if (h < 0) {
		close(fd);
	}
	return h;
}

JNIEXPORT jboolean JNICALL Java_com_example_iq_1classmute_Socket_Udp_Client_IQClassmutePhotoJniUdpClient_jniConnectUdp(JNIEnv *env, jobject obj, jint h)
{
	int fd = getClientFd(h);
	if (fd < 0) {
		return JNI_FALSE;
	}
	return connect(fd, (struct sockaddr *)&clients[h].addr, sizeof(struct sockaddr_in)) == 0 ? JNI_TRUE : JNI_FALSE;
}

//发送一个数据包, 返回发送的长度, 失败返回-1
JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_Socket_Udp_Client_IQClassmutePhotoJniUdpClient_jniWriteDataByte(JNIEnv *env, jobject obj, jbyteArray data, jint h)
{
	int fd = getClientFd(h);
	if (fd < 0 || data == NULL) {
		return -1;
	}
	jsize len = (*env)->GetArrayLength(env, data);
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	if (bytes == NULL) {
		return -1;
	}
	ssize_t sent = sendto(fd, bytes, len, 0, (struct sockaddr *)&clients[h].addr, sizeof(struct sockaddr_in));
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return sent < 0 ? -1 : (jint)sent;
}

//等待一个最长len字节的数据包, 失败返回null
JNIEXPORT jbyteArray JNICALL Java_com_example_iq_1classmute_Socket_Udp_Client_IQClassmutePhotoJniUdpClient_jniReadDataByte(JNIEnv *env, jobject obj, jint len, jint h)
{
	int fd = getClientFd(h);
	if (fd < 0 || len <= 0) {
		return NULL;
	}
	char *buf = malloc(len);
	if (buf == NULL) {
		return NULL;
	}
	ssize_t n = recv(fd, buf, len, 0);
	jbyteArray result = NULL;
	if (n >= 0) {
		result = (*env)->NewByteArray(env, n);
		if (result != NULL) {
			(*env)->SetByteArrayRegion(env, result, 0, n, (jbyte *)buf);
		}
	}
	free(buf);
	return result;
}

JNIEXPORT jint JNICALL Java_com_example_iq_1classmute_Socket_Udp_Client_IQClassmutePhotoJniUdpClient_jniCloseClient(JNIEnv *env, jobject obj, jint h)
{
	int fd = -1;
	pthread_mutex_lock(&lock);
	if (h >= 0 && h < MAX_CLIENT && clients[h].used) {
		fd = clients[h].fd;
		clients[h].used = 0;
		clients[h].fd = -1;
	}
	pthread_mutex_unlock(&lock);
	if (fd < 0) {
		return -1;
	}
	shutdown(fd, SHUT_RDWR);
	close(fd);
	return 0;
}
