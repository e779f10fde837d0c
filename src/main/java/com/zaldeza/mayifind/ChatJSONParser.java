package com.zaldeza.mayifind;

/**
 * The chat screens' parser. Its makeHttpRequest passes a ClientProtocolException on to the caller,
 * which sends the message once more.
 */
public class ChatJSONParser extends JSONParser {
}
