/*
 * Stand-in for the client's native library ACNative, which is outside code: the one function
 * com.cisco.ac.client.util.ACClientUtils declares, launchHTML. It takes a help page (relative to
 * the working folder, or absolute; text after a '?' is a topic, not part of the file name),
 * prints the page's full path on standard output, starts the desktop's opener (xdg-open) on it
 * where the machine has one, and returns whether the page exists.
 */
#include <jni.h>
#include <limits.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/wait.h>
#include <unistd.h>

JNIEXPORT jboolean JNICALL Java_com_cisco_ac_client_util_ACClientUtils_launchHTML(JNIEnv *env, jclass cls, jstring host)
{
    char page[PATH_MAX], path[2 * PATH_MAX + 2];
    const char *chars = (*env)->GetStringUTFChars(env, host, NULL);
    struct stat st;
    pid_t child = -1;
    int exists;

    snprintf(page, sizeof page, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, host, chars);
    page[strcspn(page, "?")] = '\0';
    if (page[0] == '/' || getcwd(path, PATH_MAX) == NULL) {
        snprintf(path, sizeof path, "%s", page);
    } else {
        strcat(strcat(path, "/"), page);
    }
    printf("%s\n", path);
    fflush(stdout);
    exists = stat(path, &st) == 0 && S_ISREG(st.st_mode);
    /* The opener runs in a grandchild, so that no child of the client is left unreaped. */
    if (exists && (child = fork()) == 0) {
        if (fork() == 0) {
            execlp("xdg-open", "xdg-open", path, (char *) NULL);
        }
        _exit(0);
    }
    if (child > 0) {
        waitpid(child, NULL, 0);
    }
    return exists ? JNI_TRUE : JNI_FALSE;
}
