package xyz.zenrino.xiaole.modle;

/**
 * Names the data type of a request; only used as a type witness.
 */
public class DataResponse<T> extends BaseResponse {
}
