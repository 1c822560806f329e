/*
 * Encodes and decodes serial frames laid out as 0x55 0xAA, type, sequence, a two-byte
 * little-endian length equal to the parameter count plus one, command, parameters, an XOR
 * checksum, then 0xCC 0x33. buildRequest and buildFrame produce outgoing frames. parseResponse and
 * parseRequest locate a frame in a received buffer, check its end marker and checksum, and store
 * decoded bytes in the response field that getResponse returns. The parsers return 0 for an
 * accepted frame, 2 when the buffer is shorter than the announced frame, and 1 otherwise.
 */
package com.fenvetix.swiper.protocol;

import com.fenvetix.swiper.util.Logger;
import com.fenvetix.swiper.util.SwiperUtils;

public class ProtocolHandler {
	private static Logger logger = Logger.getInstance();

	/**
	 * Written by the parsers; a parse path that does not assign it leaves the previous call's
	 * value in place.
	 */
	private byte[] response;

	public int parseResponse(byte[] packets) {
		int result = 1;
		String msg = SwiperUtils.toHex(packets);
		logger.log("handleProtocol", "解析报文:" + msg);

		int sof = 0;
		int len = 1;

		for (int i = 0; i < packets.length; i++) {
			// 查找文件开头
			if (i + 1 >= packets.length) {
				return result;
			}
			// The 0xAA byte is masked because Java bytes are signed and it reads as -86.
			if (0x55 == packets[i] && 0XAA == (packets[i + 1] & 0xff)) {
				sof = i;
				// 查找长度
				if (i + 5 >= packets.length) {
					return result;
				}
				// Masking with 0xff00 drops sign extension from the high byte. For example, bytes
				// 0x03 0x00 give len 3, so the frame spans len + 9 = 12 bytes.
				len = ((packets[(i + 5)] << 8) & (0xff00))
						| (packets[i + 4] & 0xff);

				logger.log("handleProtocol", "报文长度" + len);
				if (i + len + 9 > 400) {
					return result;
				}
				// 查找结尾
				if (i + len + 9 > packets.length) {
					// The frame is announced but not fully received, so the caller can retry with
					// more bytes.
					return 2;
				}
				break;
			}
		}
		logger.log("handleprotocol", "起始符的位置" + sof + "," + len + "包长度"
				+ packets.length);

		byte checkSum = 0;
		// Seeds the checksum with type, sequence, both length bytes and the command; the parameter
		// bytes are folded in later.
		checkSum = (byte) ((packets[sof + 2]) ^ packets[(sof + 3)]
				^ packets[(sof + 4)] ^ packets[(sof + 5)] ^ packets[(sof + 6)]);

		logger.log("handleprotocol", "" + packets[(sof + 2)] + ","
				+ packets[(sof + 3)] + "," + packets[(sof + 4)] + ","
				+ packets[sof + 5] + "," + packets[sof + 6]);

		// 确认包类型
		if (0x41 == packets[sof + 2]) {
			logger.log("handleprotocol", "包类型ox41");
			if (0xCC == (packets[sof + 7 + len] & 0xff)
					&& 0x33 == packets[sof + 8 + len]) {

				// 复制应答参数
				if (len > 1) {
					// 有应答数据
					logger.log("handleprotocol", "有应答参数");
					response = new byte[len - 1];
					for (int i = 0; i < len - 1; i++) {
						response[i] = packets[sof + 7 + i];
						checkSum ^= packets[sof + 7 + i]; // 合成校验码
					}
				}

				// On a mismatch the response is cleared and the method falls through to return 1.
				if (checkSum != packets[sof + 7 + len - 1]) {
					logger.log("handleprotocol",
							String.valueOf(checkSum) + "校验和不对"
									+ packets[sof + 7 + len - 1]);
					response = null;
				} else {
					logger.log("handleprotocol", "正确应答");
					return 0;
				}

			} else {
				// 终止符不对
				logger.log("handleprotocol", (packets[sof + 7 + len] & 0xff) + "," + (sof + 7 + len) + "终止符不对" + (sof + 8 + len) + "," + packets[sof + 8 + len]);
			}
		} else if (0x45 == packets[sof + 2]) {
			logger.log("handleprotocol", "包类型0x45");
			// An 0x45 frame has a fixed layout: command at 6, status at 7, checksum at 8 and end
			// marker at 9 and 10. It is bounds-checked here because len is not used.
			if (sof + 10 < packets.length
					&& 0xCC == (packets[sof + 9] & 0xff)
					&& 0x33 == packets[sof + 10]) {
				byte err = (byte) (packets[sof + 7] ^ checkSum);
				if (err != packets[sof + 8]) {
					logger.log("handleprotocol", "校验码不对");
					response = null;
				} else {
					// Stores command and status, but the result stays 1 so callers can tell this
					// apart from success.
					response = new byte[2];
					response[0] = packets[sof + 6];
					response[1] = packets[sof + 7];
					logger.log("handleprotocol", "错误应答");
				}
			} else {
				logger.log("handleprotocol", "终止符不对");
			}
		}
		return result;
	}

	public int parseRequest(byte[] packets, byte expectedLastCmd, byte lastSequence) {
		int result;
		result = 0;
		String msg = SwiperUtils.toHex(packets);
		logger.log("handleProtocol", "解析请求报文:" + msg);

		int sof = 0;
		int len = 0;

		for (int i = 0; i < packets.length; i++) {
			// 查找文件开头
			if (i + 1 >= packets.length) {
				return 1;
			}
			if (0x55 == packets[i] && 0XAA == (packets[i + 1] & 0xff)) {
				sof = i;
				// 查找长度
				if (i + 5 >= packets.length) {
					return 1;
				}
				len = ((packets[(i + 5)] << 8) & (0xff00))
						| (packets[i + 4] & 0xff);

				if (i + len + 9 > 400) {
					return 1;
				}
				// 查找结尾
				if (i + len + 9 > packets.length) {
					return 2;
				}
				break;
			}
		}

		// 确认包类型
		if (0x51 != packets[sof + 2]) {
			logger.log("handleprotocol", "包类型不正确");
			// On each rejection the response becomes two bytes, first 0 and second the code: 0x01
			// type, 0x03 sequence, 0x04 command, 0x02 checksum.
			response = new byte[2];
			response[1] = 0x01;
			// 告诉模块，包类型不正确
			result = 1;
			return result;
		} else {
			// 确认包序号
			if ((packets[sof + 3] & 0xff) < (lastSequence & 0xff)) {
				logger.log("handleprotocol", "包序号重复");
				response = new byte[2];
				response[1] = 0x03;
				// 告诉模块，包序号冲突
				return 1;
			}
			// 检查命令
			if (expectedLastCmd != packets[sof + 6]) {
				logger.log("handleprotocol", "指令不可识别");
				response = new byte[2];
				response[1] = 0x04;
				// 告诉模块，命令不可识别
				return 1;
			}
		}

		// 检查校验和，长度，终止符
		byte checkSum = 0;
		checkSum = (byte) ((packets[sof + 2]) ^ packets[(sof + 3)]
				^ packets[(sof + 4)] ^ packets[(sof + 5)] ^ packets[(sof + 6)]);
		int j;
		// 检查终止符
		if (0xCC == (packets[sof + 7 + len] & 0xff)
				&& 0x33 == packets[sof + 8 + len]) {
			for (j = 0; j < len - 1; j++) {
				checkSum ^= packets[sof + 7 + j]; // 合成校验码
			}
			// 检查校验和
			if (checkSum != packets[sof + 7 + len - 1]) {
				logger.log("handleprotocol",
						(checkSum & 0xff) + "," + len + "校验和不对说明数据有错"
								+ (packets[sof + 7 + len - 1] & 0xff));
				response = new byte[2];
				response[1] = 0x02;
				// 告诉模块，校验和不对，数据有错
				return 1;
			} else {
				// 得到正确数据
				if (len > 1) {// 长度为1说明没有命令参数，除去命令字，命令参数
					// Holds the expected command followed by the len bytes from sof + 7, that is,
					// the parameters and then the checksum byte.
					response = new byte[len + 1];
					response[0] = expectedLastCmd;
					for (j = 0; j < len; j++) {
						response[j + 1] = packets[sof + 7 + j];
					}
				}
			}
		} else {
			logger.log("handleprotocol", "终止符不正确");
			// A bad end marker returns 1 without touching the response.
			result = 1;
		}
		return result;
	}

	public byte[] getResponse() {
		return response;
	}
	

	/**
	 * 构造应答帧
	 */
	public byte[] buildFrame(byte sequence, byte cmd, byte type, byte state,
			byte[] data) {
		byte sof[] = { 0x55, (byte) 0xAA };
		byte eof[] = { (byte) 0xCC, 0x33 };
		byte funCode = type;
		byte[] framePack;

		// An 0x45 frame is always 11 bytes with length field 2 and the state at index 7; data is
		// ignored.
		if (0x45 == type) {
			framePack = new byte[sof.length + 4 + 3 + eof.length];// 长度for
																	// 错误应答
			framePack[4] = (byte) (2 & 0xff);// len
			framePack[5] = (byte) ((2 >> 8) & 0xff);// len
			framePack[framePack.length - 4] = state;// 应答状态,因为这里作为错误应答
		} else {
			// Otherwise the frame is 10 + data bytes, with parameters copied from index 7 and a
			// length field of data + 1.
			int len = ((data != null && data.length > 0) ? data.length : 0);
			framePack = new byte[sof.length + 4 + 2 + len + eof.length];// 长度for
																		// 正确应答
			if (len > 0 && null != data) {
				System.arraycopy(data, 0, framePack, 7, len);
			}
			framePack[4] = (byte) (((len + 1) & 0xff));// len
			framePack[5] = (byte) (((len + 1) >> 8) & 0xff);// len
		}

		framePack[0] = sof[0];
		framePack[1] = sof[1];
		framePack[2] = funCode;
		framePack[3] = sequence;
		framePack[6] = cmd;
		framePack[framePack.length - 3] = 0x00;// 校验和

		// 校验和:type+seq+len+(data)+cmd
		for (int i = 2; i < framePack.length - 3; i++) {
			framePack[framePack.length - 3] = (byte) (framePack[framePack.length - 3] ^ framePack[i]);
		}

		framePack[framePack.length - 2] = eof[0];
		framePack[framePack.length - 1] = eof[1];

		return framePack;
	}

	public byte[] buildRequest(byte sequence, byte cmd, byte[] data) {
		byte sof[] = { 0x55, (byte) 0xAA };
		byte eof[] = { (byte) 0xCC, 0x33 };
		byte funCode = 0x51;
		logger.log("handleprotocol", sequence + "包长度" + SwiperUtils.sequence);
		byte[] framePack;
		int len;
		// Same layout as buildFrame with type 0x51. For example, two data bytes give a 12-byte
		// frame with length field 3.
		len = ((data != null && data.length > 0) ? data.length : 0);
		framePack = new byte[sof.length + 4 + 2 + len + eof.length];// 长度for
																	// 正确应答
		framePack[0] = sof[0];
		framePack[1] = sof[1];
		framePack[2] = funCode;
		framePack[3] = sequence;
		framePack[4] = (byte) (((len + 1) & 0xff));// len
		framePack[5] = (byte) (((len + 1) >> 8) & 0xff);// len
		framePack[6] = cmd;

		int i = 0;
		byte checkSum = 0;

		checkSum = (byte) ((framePack[2]) ^ framePack[(3)] ^ framePack[(4)]
				^ framePack[(5)] ^ framePack[(6)]);

		if (len > 0) {
			for (i = 0; i < data.length; i++) {
				framePack[i + 7] = data[i];
				checkSum ^= data[i];
			}
		}

		// 7 + data length puts the checksum directly after the parameters, just before the two end
		// bytes.
		framePack[sof.length + 4 + 2 + len - 1] = checkSum;

		framePack[sof.length + 4 + 2 + len] = eof[0];
		framePack[sof.length + 4 + 2 + len + eof.length - 1] = eof[1];

		String msg = SwiperUtils.toHex(framePack);
		logger.log("handleProtocol", "请求报文:" + msg);
		return framePack;
	}

}
