package unnamed;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ByteStringStoreOuterClass$ByteStringStore extends GeneratedMessageLite<ByteStringStoreOuterClass$ByteStringStore, ByteStringStoreOuterClass$ByteStringStore.Builder> implements MessageLiteOrBuilder {
    public static final int DATA_FIELD_NUMBER = 1;
    private static final ByteStringStoreOuterClass$ByteStringStore DEFAULT_INSTANCE;
    private static volatile Parser<ByteStringStoreOuterClass$ByteStringStore> PARSER;
    private ByteString data_ = ByteString.EMPTY;

    public static final class Builder extends GeneratedMessageLite.Builder<ByteStringStoreOuterClass$ByteStringStore, Builder> implements MessageLiteOrBuilder {
        private Builder() {
            super(ByteStringStoreOuterClass$ByteStringStore.DEFAULT_INSTANCE);
        }

        public Builder setData(ByteString value) {
            copyOnWrite();
            ((ByteStringStoreOuterClass$ByteStringStore) instance).setData(value);
            return this;
        }
    }

    static {
        ByteStringStoreOuterClass$ByteStringStore defaultInstance = new ByteStringStoreOuterClass$ByteStringStore();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(ByteStringStoreOuterClass$ByteStringStore.class, defaultInstance);
    }

    private ByteStringStoreOuterClass$ByteStringStore() {
    }

    private void clearData() {
        this.data_ = getDefaultInstance().getData();
    }

    public static ByteStringStoreOuterClass$ByteStringStore getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseDelimitedFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
    }

    public static Parser<ByteStringStoreOuterClass$ByteStringStore> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    private void setData(ByteString value) {
        value.getClass();
        this.data_ = value;
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ByteStringStoreOuterClass$ByteStringStore();
            case NEW_BUILDER:
                return new Builder();
            case BUILD_MESSAGE_INFO:
                return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n", new Object[]{"data_"});
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                Parser<ByteStringStoreOuterClass$ByteStringStore> parser = PARSER;
                if (parser == null) {
                    synchronized (ByteStringStoreOuterClass$ByteStringStore.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            PARSER = parser;
                        }
                    }
                }
                return parser;
            case GET_MEMOIZED_IS_INITIALIZED:
                return (byte) 1;
            case SET_MEMOIZED_IS_INITIALIZED:
                return null;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public ByteString getData() {
        return this.data_;
    }

    public static Builder newBuilder(ByteStringStoreOuterClass$ByteStringStore prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistry);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(ByteString data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(byte[] data) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(InputStream inputStream) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistry);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(CodedInputStream input) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ByteStringStoreOuterClass$ByteStringStore parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
}
