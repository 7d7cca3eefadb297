/*
 * Stand-in for the game's native side (the engine is not part of this project): answers the ad
 * layer's question of the game's orientation, 0 portrait, 1 landscape. This game plays landscape.
 */
#include <jni.h>

JNIEXPORT jint JNICALL
Java_com_zaldelix_zframework_ads_interstitial_AdMarvelInterstitial_00024AdMarvelInterstitialAdListenerImpl_nativeGetOrientation(
        JNIEnv *env, jobject listener)
{
    return 1;
}
