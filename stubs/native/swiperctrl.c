/*
 * Stand-in for libswiperctrl.so, the card-reader controller's native library (not in the repository). SwiperController
 * loads it when the class loads; its two native methods (encryptPwd, generateMAC) have no caller, so it holds none.
 */
