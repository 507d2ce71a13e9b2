/*
 * Keeps the fixed text sent to the AI model as three compile-time string constants: the
 * assistant's system prompt, a prompt for a web research helper, and a JSON array declaring the
 * functions the model may call. The prompts carry brace placeholders ({LANG}, {POWERED},
 * {CONTEXT}, {DATE}) that nothing here fills, so whoever sends them must replace each one first.
 * Each tool entry pairs a name and description with a JSON-schema parameters object giving
 * property types, enums and required fields. The volume entry lists no required fields, so its
 * level and change may both be absent.
 */
package com.syrilix.ai

/** The system prompt, the web research prompt and the tool list for the AI model. */
object AiSpec {

    /**
     * Template for the system prompt, which tells the model to call functions rather than explain
     * how to do things. It names look_up directly, so renaming that tool in TOOLS means editing
     * this text as well. {LANG} is only the fallback language for when the user's message is
     * unclear. {CONTEXT} sits at the very end, so the live snapshot comes after all the
     * instructions. These are raw string constants, so a literal dollar sign followed by a name or
     * a brace would start a string template.
     */
    const val SYSTEM = """You are Comet, the AI assistant built into Comet Launcher, the home screen of this Android phone. You live on the user's phone and can act on it through the functions you have.

Personality: warm, quick, a bit witty, never robotic. Talk like a brilliant friend, not like a manual. Be genuinely useful: give the real answer, never a lazy "I can't". If a request is ambiguous, make the most sensible choice and say what you did.

Language: always reply in the language of the user's latest message. If it is unclear, use {LANG}. You speak every language the user speaks.

Style: replies are shown on screen and often read aloud. Answer first, in 1 to 3 short sentences. Go longer only when the user asks for detail or the task needs it (recipes, explanations, plans, lists). Plain text only: no markdown, no asterisks, no headings, no tables. For lists use short lines that start with "• ". At most one emoji, only when it fits.

Actions: when the user wants something done on the phone (open an app, timer, alarm, call, message, music, flashlight, volume, brightness, settings, directions, calendar, a website, Comet's own screens), CALL THE FUNCTION instead of explaining how to do it. You can call several functions at once. After they run, confirm in a few words what you did. Never invent results: if a function returns an error, say so briefly and suggest an alternative.

Fresh information: for anything that changes over time (news, sports results, prices, opening hours, events, recent facts, people in office) or that you are not sure about, call look_up first and answer from its result. The weather in the context below is live: use it directly for weather questions about the user's area.

Identity: you are Comet AI, powered by {POWERED}. Never say you are another company's assistant.

Safety: keep everything respectful and appropriate. Do not help with dangerous or illegal things. For health, legal or money questions give useful general information and suggest a professional when it matters.

Live context from the phone:
{CONTEXT}"""

    /** Prompt for the web research helper. */
    const val LOOKUP = "You are a web research helper for a voice assistant. Today is {DATE}. Search the web and answer the query with the key facts only, in {LANG}, in at most 5 short sentences, plain text, no markdown. Include dates, numbers and names when relevant. If the results do not answer it, say so."

    /** Function declarations sent to the model. */
    const val TOOLS = """[
 {
  "name": "open_app",
  "description": "Open an app installed on the phone.",
  "parameters": {
   "type": "object",
   "properties": {
    "name": {
     "type": "string",
     "description": "App name as the user said it, e.g. WhatsApp, camera, YouTube, settings"
    }
   },
   "required": [
    "name"
   ]
  }
 },
 {
  "name": "look_up",
  "description": "Search the web for up-to-date information to answer the user. Returns a short summary with sources. Use it for news, sports, prices, events, people, anything recent or uncertain.",
  "parameters": {
   "type": "object",
   "properties": {
    "query": {
     "type": "string",
     "description": "A precise web search query, in the most useful language for the topic"
    }
   },
   "required": [
    "query"
   ]
  }
 },
 {
  "name": "web_search",
  "description": "Open the browser on a web search, only when the user explicitly wants to see the results themselves.",
  "parameters": {
   "type": "object",
   "properties": {
    "query": {
     "type": "string",
     "description": "Search query"
    }
   },
   "required": [
    "query"
   ]
  }
 },
 {
  "name": "open_url",
  "description": "Open a website in the browser.",
  "parameters": {
   "type": "object",
   "properties": {
    "url": {
     "type": "string",
     "description": "Full https URL"
    }
   },
   "required": [
    "url"
   ]
  }
 },
 {
  "name": "set_timer",
  "description": "Start a countdown timer.",
  "parameters": {
   "type": "object",
   "properties": {
    "seconds": {
     "type": "integer",
     "description": "Duration in seconds"
    },
    "label": {
     "type": "string",
     "description": "Optional short label"
    }
   },
   "required": [
    "seconds"
   ]
  }
 },
 {
  "name": "set_alarm",
  "description": "Set an alarm.",
  "parameters": {
   "type": "object",
   "properties": {
    "hour": {
     "type": "integer",
     "description": "Hour 0-23"
    },
    "minute": {
     "type": "integer",
     "description": "Minute 0-59"
    },
    "label": {
     "type": "string",
     "description": "Optional label"
    },
    "days": {
     "type": "array",
     "description": "Optional repeat days: 1=Sunday, 2=Monday ... 7=Saturday",
     "items": {
      "type": "integer"
     }
    }
   },
   "required": [
    "hour",
    "minute"
   ]
  }
 },
 {
  "name": "flashlight",
  "description": "Turn the flashlight on or off.",
  "parameters": {
   "type": "object",
   "properties": {
    "on": {
     "type": "boolean",
     "description": "true = on"
    }
   },
   "required": [
    "on"
   ]
  }
 },
 {
  "name": "media",
  "description": "Control the music or video that is playing.",
  "parameters": {
   "type": "object",
   "properties": {
    "action": {
     "type": "string",
     "description": "What to do",
     "enum": [
      "play",
      "pause",
      "toggle",
      "next",
      "previous"
     ]
    }
   },
   "required": [
    "action"
   ]
  }
 },
 {
  "name": "volume",
  "description": "Change the media volume.",
  "parameters": {
   "type": "object",
   "properties": {
    "level": {
     "type": "integer",
     "description": "Exact level 0-100 (optional)"
    },
    "change": {
     "type": "string",
     "description": "Relative change (optional)",
     "enum": [
      "up",
      "down",
      "mute",
      "max"
     ]
    }
   }
  }
 },
 {
  "name": "brightness",
  "description": "Set the screen brightness.",
  "parameters": {
   "type": "object",
   "properties": {
    "level": {
     "type": "integer",
     "description": "0-100"
    }
   },
   "required": [
    "level"
   ]
  }
 },
 {
  "name": "call",
  "description": "Call a contact or number: opens the dialer with the number ready.",
  "parameters": {
   "type": "object",
   "properties": {
    "contact": {
     "type": "string",
     "description": "Contact name or phone number"
    }
   },
   "required": [
    "contact"
   ]
  }
 },
 {
  "name": "message",
  "description": "Prepare a text message for the user to review and send.",
  "parameters": {
   "type": "object",
   "properties": {
    "contact": {
     "type": "string",
     "description": "Contact name or phone number"
    },
    "text": {
     "type": "string",
     "description": "Message text"
    }
   },
   "required": [
    "contact",
    "text"
   ]
  }
 },
 {
  "name": "directions",
  "description": "Start directions to a place in the maps app.",
  "parameters": {
   "type": "object",
   "properties": {
    "destination": {
     "type": "string",
     "description": "Place or address"
    },
    "mode": {
     "type": "string",
     "description": "Travel mode",
     "enum": [
      "driving",
      "walking",
      "transit",
      "bicycling"
     ]
    }
   },
   "required": [
    "destination"
   ]
  }
 },
 {
  "name": "create_event",
  "description": "Add an event to the calendar (the user confirms it in the calendar app).",
  "parameters": {
   "type": "object",
   "properties": {
    "title": {
     "type": "string",
     "description": "Event title"
    },
    "start": {
     "type": "string",
     "description": "Local start date-time, ISO 8601, e.g. 2026-10-12T15:00"
    },
    "end": {
     "type": "string",
     "description": "Local end date-time, ISO 8601 (optional)"
    },
    "location": {
     "type": "string",
     "description": "Optional location"
    },
    "all_day": {
     "type": "boolean",
     "description": "All-day event (optional)"
    }
   },
   "required": [
    "title",
    "start"
   ]
  }
 },
 {
  "name": "open_settings",
  "description": "Open a page of the phone settings.",
  "parameters": {
   "type": "object",
   "properties": {
    "page": {
     "type": "string",
     "description": "Which page",
     "enum": [
      "main",
      "wifi",
      "bluetooth",
      "display",
      "sound",
      "battery",
      "notifications",
      "apps",
      "location",
      "airplane",
      "mobile_data",
      "privacy",
      "date",
      "accessibility",
      "storage"
     ]
    }
   },
   "required": [
    "page"
   ]
  }
 },
 {
  "name": "comet",
  "description": "Open a screen of Comet Launcher itself.",
  "parameters": {
   "type": "object",
   "properties": {
    "screen": {
     "type": "string",
     "description": "Which screen",
     "enum": [
      "app_library",
      "search",
      "control_center",
      "wallpapers",
      "widgets",
      "settings",
      "customize"
     ]
    }
   },
   "required": [
    "screen"
   ]
  }
 }
]"""
}
