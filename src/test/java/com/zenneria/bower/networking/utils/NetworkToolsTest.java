package com.zenneria.bower.networking.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class NetworkToolsTest
{
	@Test
	public void aCharacterAcrossTheReadBoundaryComesBackWhole() throws Exception
	{
		// "é" takes two bytes in UTF-8; after 4095 single-byte letters it straddles the first read
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < 4095; i++)
		{
			body.append('a');
		}
		body.append("é");
		assertEquals(body.toString(), NetworkTools.slurp(new ByteArrayInputStream(body.toString().getBytes(StandardCharsets.UTF_8))));
	}
}
