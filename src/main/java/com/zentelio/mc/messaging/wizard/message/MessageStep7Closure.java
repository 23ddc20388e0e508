package com.zentelio.mc.messaging.wizard.message;

class MessageStep7Closure {
}
